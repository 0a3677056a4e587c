/*
 * Immutable description of one welcome page: its layout, plus optional spinner and icon view ids
 * and a permission type.
 */
package net.garlezo.jarrive.welcome;

final class WelcomePage {
    final int layoutResId;
    final int progressViewId;
    final int iconViewId;
    final int permissionType;

    WelcomePage(int layoutResId) {
        // Plain pages use 0 view ids, which the activity checks to skip indicators, and type -1,
        // which matches no permission.
        this(layoutResId, 0, 0, -1);
    }

    WelcomePage(int layoutResId, int progressViewId, int iconViewId, int permissionType) {
        this.layoutResId = layoutResId;
        this.progressViewId = progressViewId;
        this.iconViewId = iconViewId;
        this.permissionType = permissionType;
    }
}
