// Stand-in for TSnackbar (com.trycatch.mysnackbar), written from this app's calls: the bar's theme,
// carrying its background colour (the text is white on both).
package com.trycatch.mysnackbar;

public enum Prompt {
    ERROR(0xFFE53935),
    SUCCESS(0xFF43A047);

    private final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
