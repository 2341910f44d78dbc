// Stand-in for the Application base class that SDKApplication extends.
package bmgame;

import android.app.Application;

public class gamekillerapp extends Application {
    public gamekillerapp(int flags) {
    }
}
