// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: a Graph answer, with its error or none.
package com.facebook;

public class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error=" + error + "}";
    }
}
