// Stand-in for the image metadata tag tables: the four directory groups (TIFF, Exif, GPS, interoperability)
// and the tags that point from one directory to another.
package unnamed;

public final class TagTables {
    public static final TagInfo[] POINTER_TAGS = {
            new TagInfo("ExifIFDPointer", 34665), new TagInfo("GPSInfoIFDPointer", 34853),
            new TagInfo("InteroperabilityIFDPointer", 40965)};

    public static final TagInfo[][] TAG_GROUPS = {
            {new TagInfo("ImageWidth", 256), new TagInfo("ImageLength", 257), new TagInfo("Make", 271),
                    new TagInfo("Model", 272), new TagInfo("Orientation", 274), POINTER_TAGS[0], POINTER_TAGS[1]},
            {new TagInfo("ExposureTime", 33434), new TagInfo("FNumber", 33437),
                    new TagInfo("DateTimeOriginal", 36867), new TagInfo("Flash", 37385), POINTER_TAGS[2]},
            {new TagInfo("GPSLatitudeRef", 1), new TagInfo("GPSLatitude", 2), new TagInfo("GPSLongitudeRef", 3),
                    new TagInfo("GPSLongitude", 4)},
            {new TagInfo("InteroperabilityIndex", 1)}};
}
