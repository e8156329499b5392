/*
 * Stand-in for the SSLCommerz payment SDK's customer details
 * (com.sslwireless.sslcommerzlibrary.model.initializer.CustomerInfoInitializer): name, e-mail,
 * address, city, postcode, country and phone, each possibly null. Only held by the stand-in.
 */
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class CustomerInfoInitializer {

    final String name;
    final String email;
    final String address;
    final String city;
    final String postcode;
    final String country;
    final String phone;

    public CustomerInfoInitializer(String name, String email, String address, String city,
                                   String postcode, String country, String phone) {
        this.name = name;
        this.email = email;
        this.address = address;
        this.city = city;
        this.postcode = postcode;
        this.country = country;
        this.phone = phone;
    }
}
