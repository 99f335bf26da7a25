/*
 * A placeholder Saver that neither saves to disk nor sends to a server, and whose save always
 * fails.
 */
package zenrovel.save;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultSaver extends Saver {

    protected DefaultSaver() {

    }

    @Override
    public boolean isSaveToDisk() {
        return false;
    }

    @Override
    public boolean isSendToServer() {
        return false;
    }

    /**
     * Throws NoSuchMethodError unconditionally, whatever tree and path are given.
     */
    @Override
    public void save(DefaultMutableTreeNode rootTreeNode, String path) throws SaveExcepion {
        throw new NoSuchMethodError();
    }

    @Override
    public String toString() {
        return "DefaultSaver";
    }

}
