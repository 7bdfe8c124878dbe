/*
 * Plain holder for one contact group's id, title and visibility flag, plus a static group id set
 * to Long.MAX_VALUE.
 */
package com.mellalor.Copy2SIM;

public class ContactGroupType {
    long _ID;
    String TITLE;
    int GROUP_VISIBLE;

    ContactGroupType(long id, String title, int groupVisible)
    {
        _ID = id;
        TITLE = title;
        GROUP_VISIBLE = groupVisible;
    }

    static long other_group_id = Long.MAX_VALUE; //group id
}
