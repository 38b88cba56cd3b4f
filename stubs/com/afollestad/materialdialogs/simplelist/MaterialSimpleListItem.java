// Stand-in for Material Dialogs' simplelist.MaterialSimpleListItem: a list row's text and icon.
package com.afollestad.materialdialogs.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MaterialSimpleListItem {

    private final CharSequence mContent;
    private final Drawable mIcon;

    private MaterialSimpleListItem(Builder builder) {
        mContent = builder.content;
        mIcon = builder.icon;
    }

    public CharSequence getContent() {
        return mContent;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    @Override
    public String toString() {
        return mContent == null ? null : mContent.toString();
    }

    public static class Builder {
        CharSequence content;
        Drawable icon;

        /**
         * The context is ignored here; the library's Builder uses it to load content and icons
         * given as resource ids, overloads this stub lacks.
         */
        public Builder(Context context) {
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
