/*
 * Callback that handles a request with path variables and reports through a Completion.
 */
package app.callback;

import java.util.Map;

import async.Completion;
import request.Request;

public interface RequestHandler {
    Object handle(
        Map pathVars,
        Request request,
        Request notFoundRequest,
        Completion c
    );
}
