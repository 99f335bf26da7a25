/*
 * Builds a Swing tree model that shows the contents of an EYP package file. The constructor first
 * parses the file with the Eski methods of EypPaket and, if that throws, reopens the file and
 * parses it with the plain methods; the boolean eskieyp records which one worked and picks the
 * matching Eski or plain NodeDataEYP factory at every later step. The package metadata node
 * becomes the model root, and fixed group nodes are added under it in this order: "Dağıtım
 * Listesi", "İlgili Listesi", "Ekler" (with DED split into signed and unsigned, then HRF and FZK),
 * "İlgiler" and "İmza Listesi". The field eypAgaciRoot serves as a moving insertion cursor during
 * construction and ends on the top node.
 */
package zenrovel.eyp;

import cbddo.eYazisma.tipler.Ustveri;

import zenrovel.NodeData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTEk;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgi;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTImza;
import urn.dpt.eyazisma.schema.xsd.kodekturu.STKodEkTuru;
import urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.dpt.eyazisma.schema.xsd.tipler.CTIlgili;

/**
 * All the work happens in the constructor, which fills the caller's DefaultTreeModel; the instance
 * afterwards only keeps the top node for eypAgacRootAl.
 */
public class EypAgac {
    /**
     * Parent node that the next insertNodeInto call attaches to. It is reassigned before each
     * group and ends on the root node.
     */
    private DefaultMutableTreeNode eypAgaciRoot;
    /**
     * Replaces the root of treeEYPModelFiles with a new tree for the file at
     * rootNodeData.getPath(). It throws if the file cannot be opened, or if both parse attempts
     * fail, because the exception from belgeBelirle is not caught.
     */
    public EypAgac(NodeData rootNodeData,DefaultTreeModel treeEYPModelFiles) throws FileNotFoundException, Exception{
        FileInputStream inputdosya=new FileInputStream(rootNodeData.getPath());
        EypPaket paket=new EypPaket();
        boolean eskieyp=false;
        // eskieyp is set to true before the call, so it stays true only when belgeBelirleEski
        // returns without throwing.
        try{
            eskieyp=true;
            paket.belgeBelirleEski(inputdosya);
        }catch(Exception ex){
            eskieyp=false;
            // The first attempt may already have read part of the stream, so the stream is closed
            // and a new one is opened to let belgeBelirle read the file from its start.
            inputdosya.close();inputdosya=new FileInputStream(rootNodeData.getPath());
            paket.belgeBelirle(inputdosya);
        }
        NodeDataEYP nodeData=new NodeDataEYP();
        DefaultMutableTreeNode anaroot=null;
        Ustveri paketustveri=null;
        // Only one metadata object is fetched: paketustveri stays null in the Eski case, and every
        // later plain-branch use of it sits behind !eskieyp.
        if(eskieyp){ // eypagaci oluşturuluyor
            dpt.eYazisma.tipler.Ustveri paketustverieski=paket.paketUstVeriAlEski();
            anaroot=new DefaultMutableTreeNode(nodeData.createUstVeriEski(paketustverieski,paket));
        }else{
            paketustveri=paket.paketUstVeriAl();
            anaroot=new DefaultMutableTreeNode(nodeData.createUstVeri(paketustveri,paket));
        }
        // setRoot discards any tree the model held before. The insertNodeInto calls that follow
        // fire model events, so a JTree bound to this model updates node by node.
        treeEYPModelFiles.setRoot(anaroot);
        eypAgaciRoot=anaroot;
        // dağıtım listesi ağaca ekleniyor
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("Dağıtım Listesi");
        nodeData.setTip(2);
        DefaultMutableTreeNode subroot1=new DefaultMutableTreeNode(nodeData);
        // Index 0 is the same as appending here, because the new root has no children yet. All
        // later groups are appended at getChildCount, which fixes the top-level order of the five
        // groups.
        treeEYPModelFiles.insertNodeInto(subroot1,eypAgaciRoot, 0);
        // The cursor moves to the group node so that each distribution entry becomes its child.
        eypAgaciRoot=subroot1;
        if(eskieyp){
            List<CTDagitim> dagitimeski=paket.paketUstVeriAlEski().dagitimlariAl();
            for(int i=0;i<dagitimeski.size();i++){
                nodeData=new NodeDataEYP();
                DefaultMutableTreeNode dagitimDetay=new DefaultMutableTreeNode(nodeData.createDagitimEski(dagitimeski.get(i)));
                // Inserting at getChildCount appends, so the child nodes keep the order of the
                // source list.
                treeEYPModelFiles.insertNodeInto(dagitimDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
            }
        }else{
            List<urn.cbddo.eyazisma.schema.xsd.tipler.CTDagitim> dagitim=paketustveri.dagitimlariAl();
            for(int i=0;i<dagitim.size();i++){
                nodeData=new NodeDataEYP();
                DefaultMutableTreeNode dagitimDetay=new DefaultMutableTreeNode(nodeData.createDagitim(dagitim.get(i)));
                treeEYPModelFiles.insertNodeInto(dagitimDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
            }
        }
        // ilgili listesi ağaca ekleniyor
        eypAgaciRoot=anaroot;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("İlgili Listesi");
        nodeData.setTip(4);
        subroot1=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot1,eypAgaciRoot, eypAgaciRoot.getChildCount());
        eypAgaciRoot=subroot1;
        if(eskieyp){
            List<CTIlgili> ilgili=paket.paketUstVeriAlEski().ilgilileriAl();
            // A null list leaves the group node in place with no children.
            if(ilgili!=null){
                for(int i=0;i<ilgili.size();i++){
                    nodeData=new NodeDataEYP();
                    DefaultMutableTreeNode dagitimDetay=new DefaultMutableTreeNode(nodeData.createIlgiliEski(ilgili.get(i)));
                    treeEYPModelFiles.insertNodeInto(dagitimDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
                }
            }
        }else{
            List<urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgili> ilgili=paketustveri.ilgilileriAl();
            if(ilgili!=null){
                for(int i=0;i<ilgili.size();i++){
                    nodeData=new NodeDataEYP();
                    DefaultMutableTreeNode dagitimDetay=new DefaultMutableTreeNode(nodeData.createIlgili(ilgili.get(i)));
                    treeEYPModelFiles.insertNodeInto(dagitimDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
                }
            }
        }

        // ekler ağaca ekleniyor
        eypAgaciRoot=anaroot;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("Ekler");
        nodeData.setTip(6);
        subroot1=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot1,eypAgaciRoot, eypAgaciRoot.getChildCount());
        // The cursor now points at "Ekler", and subroot1 keeps that node so the HRF and FZK groups
        // can later be attached to it as well.
        eypAgaciRoot=subroot1;

        // DED alt grubu ekler

        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("Dahili Elektronik Dosya(DED)");
        nodeData.setTip(7);
        DefaultMutableTreeNode subroot2=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot2,eypAgaciRoot, eypAgaciRoot.getChildCount());
        // Exactly one of these two lists is filled, depending on eskieyp. Each later loop reads
        // only the list that matches the flag, so the null one is never iterated.
        List<CTEk> ekler=null;
        List<urn.dpt.eyazisma.schema.xsd.tipler.CTEk> eklereski=null;
        if(eskieyp){   
            eklereski=paket.paketUstVeriAlEski().ekleriAl();
        }else{
            ekler=paketustveri.ekleriAl();
        }

        // imzalı ekler ekleniyor
        eypAgaciRoot=subroot2;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("İmzalı");
        nodeData.setTip(8);
        DefaultMutableTreeNode subroot3=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot3,eypAgaciRoot, eypAgaciRoot.getChildCount());
        eypAgaciRoot=subroot3;
        
        if(eskieyp){     
            if(eklereski!=null){
                for(int i=0;i<eklereski.size();i++){
                    // This is the first of four passes over the same attachment list, one pass per
                    // subgroup. For example, a list holding a signed DED, an unsigned DED and an
                    // HRF attachment puts one node under "İmzalı", one under "İmzasız" and one
                    // under "Harici Referans(HRF)". An attachment whose type is none of DED, HRF
                    // or FZK gets no node.
                    if(eklereski.get(i).getTur()==STKodEkTuru.DED&&eklereski.get(i).isImzaliMi()){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode imzaliEkDetay=new DefaultMutableTreeNode(nodeData.createImzaliEkEski(eklereski.get(i)));
                        treeEYPModelFiles.insertNodeInto(imzaliEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }else{
            if(ekler!=null){
                for(int i=0;i<ekler.size();i++){
                    if(ekler.get(i).getTur()==urn.cbddo.eyazisma.schema.xsd.kodekturu.STKodEkTuru.DED&&ekler.get(i).isImzaliMi()){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode imzaliEkDetay=new DefaultMutableTreeNode(nodeData.createImzaliEk(ekler.get(i)));
                        treeEYPModelFiles.insertNodeInto(imzaliEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }
        

        // imzasız ekler ekleniyor
        eypAgaciRoot=subroot2;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("İmzasız");
        nodeData.setTip(10);
        subroot3=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot3,eypAgaciRoot, eypAgaciRoot.getChildCount());
        eypAgaciRoot=subroot3;
        if(eskieyp){     
            if(eklereski!=null){
                for(int i=0;i<eklereski.size();i++){
                    // This filter is the negation of the signed test, so every DED attachment
                    // lands in exactly one of the two subgroups.
                    if(eklereski.get(i).getTur()==STKodEkTuru.DED&&!eklereski.get(i).isImzaliMi()){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode imzasizEkDetay=new DefaultMutableTreeNode(nodeData.createImzasizEkEski(eklereski.get(i)));
                        treeEYPModelFiles.insertNodeInto(imzasizEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }else{ 
            if(ekler!=null){
                for(int i=0;i<ekler.size();i++){
                    if(ekler.get(i).getTur()==urn.cbddo.eyazisma.schema.xsd.kodekturu.STKodEkTuru.DED&&!ekler.get(i).isImzaliMi()){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode imzasizEkDetay=new DefaultMutableTreeNode(nodeData.createImzasizEk(ekler.get(i)));
                        treeEYPModelFiles.insertNodeInto(imzasizEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }

        // HRF ekler 
        eypAgaciRoot=subroot1;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("Harici Referans(HRF)");
        nodeData.setTip(12);
        subroot2=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot2,eypAgaciRoot, eypAgaciRoot.getChildCount());
        eypAgaciRoot=subroot2;
        if(eskieyp){     
            if(eklereski!=null){
                for(int i=0;i<eklereski.size();i++){
                    // HRF attachments are listed whether or not they are signed, because
                    // isImzaliMi is not checked here.
                    if(eklereski.get(i).getTur()==STKodEkTuru.HRF){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode hrfEkDetay=new DefaultMutableTreeNode(nodeData.createHrfEkEski(eklereski.get(i)));
                        treeEYPModelFiles.insertNodeInto(hrfEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }else{ 
            if(ekler!=null){
                for(int i=0;i<ekler.size();i++){
                    if(ekler.get(i).getTur()==urn.cbddo.eyazisma.schema.xsd.kodekturu.STKodEkTuru.HRF){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode hrfEkDetay=new DefaultMutableTreeNode(nodeData.createHrfEk(ekler.get(i)));
                        treeEYPModelFiles.insertNodeInto(hrfEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }

        // FZK ekler 
        eypAgaciRoot=subroot1;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("Fiziksel Nesne(FZK)");
        nodeData.setTip(14);
        subroot2=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot2,eypAgaciRoot, eypAgaciRoot.getChildCount());
        eypAgaciRoot=subroot2;
        if(eskieyp){     
            if(eklereski!=null){
                for(int i=0;i<eklereski.size();i++){
                    if(eklereski.get(i).getTur()==STKodEkTuru.FZK){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode fzkEkDetay=new DefaultMutableTreeNode(nodeData.createFzkEkEski(eklereski.get(i)));
                        treeEYPModelFiles.insertNodeInto(fzkEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }

        }else{
            if(ekler!=null){
                for(int i=0;i<ekler.size();i++){
                    if(ekler.get(i).getTur()==urn.cbddo.eyazisma.schema.xsd.kodekturu.STKodEkTuru.FZK){
                        nodeData=new NodeDataEYP();
                        DefaultMutableTreeNode fzkEkDetay=new DefaultMutableTreeNode(nodeData.createFzkEk(ekler.get(i)));
                        treeEYPModelFiles.insertNodeInto(fzkEkDetay, eypAgaciRoot, eypAgaciRoot.getChildCount());    
                    }
                }
            }
        }

        // İlgiler ağaca ekleniyor
        eypAgaciRoot=anaroot;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("İlgiler");
        nodeData.setTip(16);
        subroot1=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot1,eypAgaciRoot, eypAgaciRoot.getChildCount());
        // As with the attachments, only the list that matches eskieyp is fetched. The cursor is
        // moved to the group node only after the fetch, just before the loop.
        List<CTIlgi> ilgiler=null;
        List<urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi> ilgilerEski=null;
        if(eskieyp){
            ilgilerEski=paket.paketUstVeriAlEski().ilgileriAl();
        }else{
            ilgiler=paketustveri.ilgileriAl();
        }
        eypAgaciRoot=subroot1;
        if(eskieyp){
            if(ilgilerEski!=null){
                for(int i=0;i<ilgilerEski.size();i++){
                    nodeData=new NodeDataEYP();
                    DefaultMutableTreeNode ilgiDetay=new DefaultMutableTreeNode(nodeData.createIlgiEski(ilgilerEski.get(i)));
                    treeEYPModelFiles.insertNodeInto(ilgiDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
                }
            }
        }else{
            if(ilgiler!=null){
                for(int i=0;i<ilgiler.size();i++){
                    nodeData=new NodeDataEYP();
                    DefaultMutableTreeNode ilgiDetay=new DefaultMutableTreeNode(nodeData.createIlgi(ilgiler.get(i)));
                    treeEYPModelFiles.insertNodeInto(ilgiDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
                }
            }
            
        }
        // İmza listesi ağaca ekleniyor
        eypAgaciRoot=anaroot;
        nodeData=new NodeDataEYP();
        nodeData.setAgacismi("İmza Listesi");
        nodeData.setTip(18);
        subroot1=new DefaultMutableTreeNode(nodeData);
        treeEYPModelFiles.insertNodeInto(subroot1,eypAgaciRoot, eypAgaciRoot.getChildCount());
        // Signatures are read from the package signature part and not from the metadata used by
        // the other groups.
        List<CTImza> imzaListesi=null;
        List<urn.dpt.eyazisma.schema.xsd.tipler.CTImza> imzaListesiEski=null;
        if(eskieyp){
            imzaListesiEski=paket.paketBelgeImzaAlEski().imzalariAl();
        }else{
            // A null result from paketBelgeImzaAl leaves imzaListesi null, so the signature group
            // stays empty instead of failing. The method is called twice, once for the check and
            // once to read the list.
            imzaListesi=paket.paketBelgeImzaAl()!=null ? paket.paketBelgeImzaAl().getImza() : null;
        }
        eypAgaciRoot=subroot1;
        if(eskieyp){
            if(imzaListesiEski!=null){
                for(int i=0;i<imzaListesiEski.size();i++){
                    nodeData=new NodeDataEYP();
                    DefaultMutableTreeNode imzaDetay=new DefaultMutableTreeNode(nodeData.createImzaEski(imzaListesiEski.get(i)));
                    treeEYPModelFiles.insertNodeInto(imzaDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
                }
            }
        }else{
            if(imzaListesi!=null){
                for(int i=0;i<imzaListesi.size();i++){
                    nodeData=new NodeDataEYP();
                    DefaultMutableTreeNode imzaDetay=new DefaultMutableTreeNode(nodeData.createImza(imzaListesi.get(i)));
                    treeEYPModelFiles.insertNodeInto(imzaDetay,eypAgaciRoot, eypAgaciRoot.getChildCount());
                }
            }
        }
        // The cursor is set back to the root, so eypAgacRootAl returns the top of the tree and not
        // the last group node.
        eypAgaciRoot=anaroot;
        
    }
    /**
     * Returns the metadata root node that the constructor built, which is the node it passed to
     * setRoot.
     */
    public DefaultMutableTreeNode eypAgacRootAl(){
        return eypAgaciRoot;
    }
}
