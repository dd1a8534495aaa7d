package com.garvenix.paint;

/** The painter's settings as read from the prefs "settings". */
public class PainterSettings {
	public int orientation;
	public String lastPicture;
	public BrushPreset preset;
	public boolean forceOpenFile;
}
