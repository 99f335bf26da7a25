package zenrovel.save;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base for result-tree savers; SaverFactory picks a subclass by name, and the flags below let
 * callers decide what to do with the result.
 */
public abstract class Saver {

    /**
     * Stays false unless a subclass sets it, as XMLSaver does through its boolean constructor.
     */
    protected boolean immediate = false;

    /**
     * Imza sonuç ağacı saklanacak. Asıl iş buradan yapılmalı. eğer bir yerlere disktekine bunu yazacağız yazmalı.
     */
    public abstract void save(DefaultMutableTreeNode rootTreeNode, String path) throws SaveExcepion, NoSuchMethodError;

    /**
     * Eğer, imzalı dosyalar diskten saklanıycak ise <b>true</b> değilse <b>false</b> dönmesi gerekiyor. Bunun kontrolü başka sınıflarda
     * yapılacak.
     */
    public abstract boolean isSaveToDisk();

    /**
     * Eğer, imzalı dosyalar sunucuya gönderilecek, ve orda saklanıycak ise <b>true</b> değilse <b>false</b> dönmesi gerekiyor. Bunun
     * kontrolü başka sınıflarda yapılacak.
     */
    public abstract boolean isSendToServer();

    /**
     * Eğer, Saysis veya benzeri bir sistemde, kaydedicinin kullanılması aşamasında sonucun diske yazılması daha sonra sunucuya gönderilecek
     * ise kaydedicinin immediate durumu false döner.
     * 
     * Eğer, Saysis veya benzeri bir sistemde, kaydedicinin kullanılması aşamasında sonucun diske yazılmasına gerek yok ise ancak sunucuya
     * anında gönderilmesi isteniyor ise kaydedicinin immediate durumu true döner.
     */
    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Made abstract so each subclass must supply its own name, which matches the name SaverFactory
     * accepts for it.
     */
    @Override
    public abstract String toString();

}
