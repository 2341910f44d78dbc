// Stand-in for a Graph API response; the code reads the answer's JSON object, not this.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
