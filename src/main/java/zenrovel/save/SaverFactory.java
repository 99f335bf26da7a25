/*
 * Maps a name to a new Saver (XMLSaver, XMLSaver with immediate set, or DefaultSaver); any other
 * name throws NoClassDefFoundError carrying that name.
 */
package zenrovel.save;

public class SaverFactory {

    public static Saver createSaver(String name) throws NoClassDefFoundError {
        if (name.equals("XMLSaver")) {
            return new XMLSaver();
        } else if (name.equals("XMLSaverImmediate")) {
            return new XMLSaver(true);
        } else if (name.equals("DefaultSaver")) {
            return new DefaultSaver();
        } else {
            throw new NoClassDefFoundError(name);
        }
    }
}
