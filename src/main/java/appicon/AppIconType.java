package appicon;

/** Launcher icons; each but DEFAULT is an activity-alias named after its lowercased constant. */
public enum AppIconType {
    DEFAULT, GREY, VIVID, METAL, YELLOW
}
