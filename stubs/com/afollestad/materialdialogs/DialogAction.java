// Stand-in for Material Dialogs' DialogAction (com.afollestad.materialdialogs): names a dialog button.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE
}
