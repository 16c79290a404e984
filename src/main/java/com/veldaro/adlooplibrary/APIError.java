/*
 * Stores an error's title, description, button label and numeric code. The three text fields are
 * fixed at construction, and only the code can change later, through its setter.
 */
package com.veldaro.adlooplibrary;

public class APIError {
    private String errorTitle;
    private String errorDescription;
    private String errorButtonTitle;
    private int errorCode;

    public APIError(String pErrorTitle, String pErrorDescription, String pErrorButtonTitle, int pErrorCode) {
        errorButtonTitle = pErrorButtonTitle;
        errorDescription = pErrorDescription;
        errorTitle = pErrorTitle;
        errorCode = pErrorCode;
    }

    /**
     * Delegates to the four-argument constructor with a code of 0, so errors built without a code
     * report 0.
     */
    public APIError(String pErrorTitle, String pErrorDescription, String pErrorButtonTitle) {
        this(pErrorTitle, pErrorDescription, pErrorButtonTitle, 0);
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorButtonTitle() {
        return errorButtonTitle;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * This is the only mutator, so a shared instance's code can change after it is handed out.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
