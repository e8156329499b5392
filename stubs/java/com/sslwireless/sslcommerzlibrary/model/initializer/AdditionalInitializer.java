/*
 * Stand-in for the SSLCommerz payment SDK's extra merchant values
 * (com.sslwireless.sslcommerzlibrary.model.initializer.AdditionalInitializer): four free
 * strings, A to D, that a merchant attaches to a payment. Only held by the stand-in.
 */
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class AdditionalInitializer {

    String valueA;
    String valueB;
    String valueC;
    String valueD;

    public AdditionalInitializer() {
    }

    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    public void setValueB(String valueB) {
        this.valueB = valueB;
    }

    public void setValueC(String valueC) {
        this.valueC = valueC;
    }

    public void setValueD(String valueD) {
        this.valueD = valueD;
    }
}
