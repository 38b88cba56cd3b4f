// Stand-in for Material Dialogs' GravityEnum (com.afollestad.materialdialogs): content alignment.
package com.afollestad.materialdialogs;

public enum GravityEnum {
    CENTER
}
