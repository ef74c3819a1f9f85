// Stand-in for the Play services connection result, under the short name that Home calls.
package com.google.android.gms.common;

public class a {
}
