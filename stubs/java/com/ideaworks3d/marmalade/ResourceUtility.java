/*
 * Stand-in for the native engine's resource lookup (see LoaderActivity): the app's resource of a
 * type and name, 0 when there is none.
 */
package com.ideaworks3d.marmalade;

public class ResourceUtility {
    public static int getResId(String type, String name) {
        LoaderActivity a = LoaderAPI.activity;
        return a == null ? 0 : a.getResources().getIdentifier(name, type, a.getPackageName());
    }
}
