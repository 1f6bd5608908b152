/*
 * Fourteen filter kinds; declaration order fixes each constant's ordinal.
 */
package app.comments;

public enum SearchFilter {
    Threads,
    New,
    Op,
    Me,
    Word,
    Iama,
    Gilded,
    Admin,
    Friends,
    Mod,
    Special,
    Links,
    Author,
    Images
}
