/*
 * Splits a stored name ending in a "/X" suffix into the plain name and an Android phone type, and
 * builds the suffixed form again for export. The one-string constructor reads the suffix, while
 * exportNameWithPhoneType writes one only for home, mobile and work. A contact of any other type
 * is therefore exported as a bare name and read back as TYPE_OTHER.
 */
package com.mellalor.Copy2SIM;

import android.provider.ContactsContract;

public class NamePhoneTypePair {
    String  name;
    int phoneType;

    /**
     * A null input gives an empty name and TYPE_OTHER.
     */
    public NamePhoneTypePair(String name_phoneType) { //name_phoneType is the original name including the phone type suffix
        if ( name_phoneType == null) {
            name = "";
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        }else {
            try {

                int strLen = name_phoneType.length();
                char charValue;
                // The suffix is recognised only when the second-to-last character is '/', and the
                // letter is matched in either case. For example, "Ann/w" gives "Ann" with
                // TYPE_WORK, "Bob/O" gives TYPE_MOBILE, and "Al/x" gives "Al" with TYPE_OTHER with
                // the suffix still removed. A one-character string gives strLen - 2 = -1 and is
                // kept whole.
                if ((strLen - 2) >= 0 && name_phoneType.charAt(strLen - 2) == '/') {
                    charValue = name_phoneType.charAt(strLen - 1);

                    charValue = Character.toUpperCase(charValue);
                    if (charValue == 'W')
                        phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                    else if (charValue == 'M' || charValue == 'O')
                        phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                    else if (charValue == 'H')
                        phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                    else
                        phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;

                    // The name is everything before the slash, with no trimming, so "Ann /H" keeps
                    // its trailing space.
                    name = name_phoneType.substring(0, strLen - 2);
                }else { //no phone type suffix
                    phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                    name = name_phoneType;
                }
            } catch (Exception ex) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                name = name_phoneType;
            }
        }
    }

    public NamePhoneTypePair( String name, int phoneType) {
        this.name = name;
        this.phoneType = phoneType;
    }

    // generate the name with the phone type suffix
    public String  exportNameWithPhoneType() {
        String phoneTypeStr="";

        switch (phoneType) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                phoneTypeStr= "H";

                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                phoneTypeStr="M";
                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                phoneTypeStr="W";
                break;

            default:
                break;

        }
        
        // An empty suffix means the type has no letter, and the name is returned without a slash.
        if ( phoneTypeStr.length() != 0)
            return  name + "/" + phoneTypeStr;
        else
            return  name ;
    }

}
