/*
 * Part of the stand-in backend (stubs/backend). A route throws HttpError to answer with an error
 * status and a plain-text message (for example 401 "Unauthorized" or 400 "Invalid OTP"); the
 * router turns it into the reply and logs it.
 */
package edulive.backend;

public class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }

    public static HttpError badRequest(String message) {
        return new HttpError(400, message);
    }

    public static HttpError unauthorized() {
        return new HttpError(401, "Unauthorized");
    }

    public static HttpError notFound(String message) {
        return new HttpError(404, message);
    }
}
