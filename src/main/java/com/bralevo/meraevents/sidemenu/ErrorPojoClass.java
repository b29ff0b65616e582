/*
 * Holds a package-private error description string, exposed through a getter.
 */
package com.bralevo.meraevents.sidemenu;

class ErrorPojoClass {

    String errorDescription;

    public String getErrorDescription()
    {
        return errorDescription;
    }
}
