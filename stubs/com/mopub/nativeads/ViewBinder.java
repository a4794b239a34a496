// Stand-in for the MoPub native ad view binder: holds the layout and view ids it was built with.
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;
    int mainImageId;
    int iconImageId;
    int titleId;
    int callToActionId;
    int textId;
    int privacyInformationIconImageId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {

        private final ViewBinder binder;

        public Builder(int layoutId) {
            binder = new ViewBinder(layoutId);
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            // Every call returns the one binder, so later setters still change it; MoPub's builder
            // makes a new one per build.
            return binder;
        }
    }
}
