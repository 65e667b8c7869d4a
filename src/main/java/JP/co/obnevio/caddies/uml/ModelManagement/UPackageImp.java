/*
 * Package built on the namespace implementation, adding generalization links, three flags and a
 * version. The generalizations list holds the links where this package is the subtype, and
 * specializations those where it is the supertype. Each add or remove returns early when the list
 * would not change; otherwise it calls modified(), edits the list and sets or clears the link's
 * other end. The setters of the flags and the version call modified() before storing.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

/**
 * A package: its owned elements, generalizations and version.
 */
public class UPackageImp extends UNamespaceImp implements UPackage {

    private List generalizations = new ArrayList();

    private List specializations = new ArrayList();

    private boolean isAbstract = false;

    private boolean isLeaf = false;

    private boolean isRoot = false;

    /**
     * Written by setVersion; nothing in this class reads it.
     */
    private int version = 0;

    @Override
    public List getGeneralizations() {
        return generalizations;
    }

    @Override
    public void addGeneralization(UGeneralization generalization) {
        if (generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.add(generalization);
        // The generalization is listed before setSubtype runs, so a call back from that side meets
        // the contains check and returns.
        generalization.setSubtype(this);
    }

    @Override
    public void removeGeneralization(UGeneralization generalization) {
        if (!generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.remove(generalization);
        if (generalization.getSubtype() == this) {
            generalization.setSubtype(null);
        }
    }

    @Override
    public List getSpecializations() {
        return specializations;
    }

    @Override
    public void addSpecialization(UGeneralization generalization) {
        if (specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.add(generalization);
        generalization.setSupertype(this);
    }

    @Override
    public void removeSpecialization(UGeneralization generalization) {
        if (!specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.remove(generalization);
        // A generalization whose supertype was already set to another element keeps it; only a
        // link still pointing here is cleared.
        if (generalization.getSupertype() == this) {
            generalization.setSupertype(null);
        }
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    @Override
    public void setAbstract(boolean isAbstract) {
        modified();
        this.isAbstract = isAbstract;
    }

    @Override
    public boolean isLeaf() {
        return isLeaf;
    }

    @Override
    public void setLeaf(boolean isLeaf) {
        modified();
        this.isLeaf = isLeaf;
    }

    @Override
    public boolean isRoot() {
        return isRoot;
    }

    @Override
    public void setRoot(boolean isRoot) {
        modified();
        this.isRoot = isRoot;
    }

    @Override
    public void setVersion(int version) {
        modified();
        this.version = version;
    }

    /**
     * A copy with the same flags and version that owns nothing and has no generalizations.
     */
    @Override
    public Object clone() {
        UPackageImp copy = (UPackageImp) super.clone();
        // New empty lists keep the copy out of the original's generalizations; the flags and
        // version are not touched here.
        copy.generalizations = new ArrayList();
        copy.specializations = new ArrayList();
        return copy;
    }
}
