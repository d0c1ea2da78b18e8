package com.valsatro.utils;

public class EmailValidator
{
    private EmailValidator()
    {
            //	Enforce no default constructor.
    }
    
    public static final boolean isValid(final String emailAddress)
    {
            //	Basic validation - check for one @ and a . after @
            boolean valid = true;

            // split drops trailing empty pieces, so "a@" gives one piece and "a@@b.c" gives three.
            // A null address throws NullPointerException.
            final String[] pieces = emailAddress.split("@");

            if (pieces.length != 2                  //Not exactly one @
                || pieces[0].equals("")         //Nothing before the @
                || pieces[1].equals("")         //Nothing after the @
                || pieces[1].length() <= 2      //Suffix too short
                || !pieces[1].contains("."))    //Suffix does not contain a .
            {
                    valid = false;
            }

            return valid;
    }
}
