/*
 * Receives the province, city and district names of a resolved location.
 */
package com.callatra.interfaceclass;

public interface AddressCallback{
    public void onAddressFound(String province,String city,String dis);
}
