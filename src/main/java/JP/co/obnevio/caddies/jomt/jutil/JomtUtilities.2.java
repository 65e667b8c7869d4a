package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.EncodeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JomtUtilities {

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /**
     * When the message resource has no value, the key itself is returned, so a missing entry shows
     * as its key.
     */
    private static String localize(String key) {
        String value = AppEdition.getMessageResource().getString(key);
        if (value == null) {
            return key;
        }
        return value;
    }

    /**
     * This uses the same message ID as doCreateNewModel, so both show the same prompt.
     */
    public static boolean doCreateNewClass(String className) {
        return doCreateNewClassForType(className, "new_class_for_type.message");
    }

    public static boolean doCreateNewModel(String modelName) {
        return doCreateNewClassForType(modelName, "new_class_for_type.message");
    }

    public static boolean doCreateGernalizationBetween(String parent, String child) {
        boolean answer = false;
        // Only YES returns true. Any other answer, including closing the dialog, returns false.
        switch (MessageDialogs.showConfirmDialog("app", "exited_class_for_default_type.message", new Object[] { parent, child })) {
        case JOptionPane.YES_OPTION:
            answer = true;
            break;
        default:
        }
        return answer;
    }

    public static boolean doCreateNewClassForType(String className, String messageID) {
        boolean returnValue = true;
        // In silent mode no dialog is shown and the answer is true, so callers proceed as if the
        // user confirmed.
        if (MessageDialogs.isSilentMode()) {
            return returnValue;
        }
        boolean doConfirm = false;
        // The message is formatted with className as its only argument. Only YES returns true; NO,
        // cancel or closing the dialog return false.
        switch (MessageDialogs.showConfirmDialog("app", messageID, new Object[] {
            className
        })) {
        case JOptionPane.YES_OPTION:
            doConfirm = true;
            break;
        default:
        }
        return doConfirm;
    }

    /**
     * This consumes the iterator; it is exhausted afterwards.
     */
    public static List iteratorToList(Iterator iterator) {
        List list = new ArrayList();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * A null list holds nothing. There is no identity check, so an object of any type other than
     * those tested never matches, not even itself.
     */
    public static boolean contains(List list, Object aElement, boolean mayEntityContains) {
        if (list == null) {
            return false;
        }
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object element = i.next();
            // In this mode only UElement pairs are compared, with equivalent(). Presentations
            // never match.
            if (mayEntityContains) {
                if (element instanceof UElement && aElement instanceof UElement) {
                    if (((UElement) element).equivalent((UElement) aElement)) {
                        return true;
                    }
                }
            } else {
                if (element instanceof UElement && aElement instanceof UElement) {
                    if (((UElement) element).equivalentByID((UElement) aElement)) {
                        return true;
                    }
                } else if (element instanceof IUPresentation && aElement instanceof IUPresentation) {
                    // The list element's getId() is dereferenced, so it must not be null.
                    if (((IUPresentation) element).getId().equals(((IUPresentation) aElement).getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean equivalent(Object element1, Object element2, boolean mayEntityEquivalent) {
        // The identity check comes first, so two nulls, or the same object of any type, count as
        // equivalent.
        if (element1 == element2) {
            return true;
        } else {
            if (mayEntityEquivalent) {
                if (element1 instanceof UElement && element2 instanceof UElement) {
                    if (((UElement) element1).equivalent((UElement) element2)) {
                        return true;
                    }
                }
            } else {
                if (element1 instanceof UElement && element2 instanceof UElement) {
                    if (((UElement) element1).equivalentByID((UElement) element2)) {
                        return true;
                    }
                } else if (element1 instanceof IUPresentation && element2 instanceof IUPresentation) {
                    if (((IUPresentation) element1).getId().equals(((IUPresentation) element2).getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only message presentations are kept, in the order getPresentations() iterates them.
     */
    public static List getAllMsgs(USequenceDiagram usd) {
        List messageList = new ArrayList();
        for (Iterator i = usd.getPresentations().iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof IMessagePresentation) {
                messageList.add(obj);
            }
        }
        return messageList;
    }

    /**
     * Null-safe equals: two nulls are equal, and one null is never equal to a non-null value.
     */
    public static boolean isEqualAttribute(Object attribute1, Object attribute2) {
        boolean isEqual = false;
        if ((null == attribute1) && (null == attribute2)) {
            isEqual = true;
        } else if ((null == attribute1) || (null == attribute2)) {
            isEqual = false;
        } else {
            isEqual = attribute1.equals(attribute2);
        }
        return isEqual;
    }

    /**
     * Keeps the first occurrence of each value, judged by equals(), and preserves the original
     * order. The list must not be null.
     */
    public static List getUniqueContentList(List list) {
        List uniqueList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!uniqueList.contains(obj)) {
                uniqueList.add(obj);
            }
        }
        return uniqueList;
    }

    /**
     * A null multiplicity is treated as equal to an unknown one. (null, unknown) gives true, while
     * (null, 1) falls through to isEqualAttribute and gives false.
     */
    public static boolean specialMultiplicityEquals(UMultiplicity m1, UMultiplicity m2) {
        if (m1 == null) {
            if (m2 != null) {
                if (m2.isUnknown()) {
                    return true;
                }
            }
        } else {
            if (m2 == null) {
                if (m1.isUnknown()) {
                    return true;
                }
            }
        }
        return isEqualAttribute(m1, m2);
    }

    /**
     * JTable.getColumnName takes a view index, so the result is a view position. It returns the
     * first match, or -1 if there is none.
     */
    public static int getColumnIndex(JTable table, String columnName) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches from the right, so with duplicate column names this returns the last view position.
     * It returns -1 if there is none.
     */
    public static int getColumnLastIndex(JTable table, String columnName) {
        for (int i = table.getColumnCount() - 1; i > -1; i--) {
            if (table.getColumnName(i).equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Objects that are neither UElement nor IUPresentation are left unchanged.
     */
    public static void clearUid(Object obj) {
        if(obj instanceof UElement) {
            ((UElement) obj).setUid(null);
        }
        else if(obj instanceof IUPresentation) {
            ((IUPresentation) obj).setUid(null);
        }
    }

    /**
     * The first matching branch decides the result. Subtype checks sit inside their supertype
     * branch (for example USubmachineState inside UCompositeState), and moving a branch changes
     * the answer for elements matching several types. Unlisted types return false.
     */
    public static boolean isPresentationRequired(UModelElement element) {
        if (element instanceof UAction) {
            return false;
        } else if (element instanceof UAssociationEnd) {
            return false;
        } else if (element instanceof UAttributeLink) {
            // Links between attributes and values need no presentation of their own.
            return false;
        } else if (element instanceof UComment) {
            return true;
        } else if (element instanceof UConstraint) {
            return false;
        } else if (element instanceof UDiagram) {
            return false;
        } else if (element instanceof UEvent) {
            return false;
        } else if (element instanceof UExtensionPoint) {
            return false;
        } else if (element instanceof UBehavioralFeature) {
            return false;
        } else if (element instanceof UStructuralFeature) {
            return false;
        } else if (element instanceof UClassifier) {
            if (element instanceof UClassifierRole) {
                return true;
            } else if (element instanceof USignal) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof UCollaboration) {
            return false;
        } else if (element instanceof UPackage) {
            return false;
        } else if (element instanceof UNamespace) {
            return false;
        } else if (element instanceof UFeature) {
            return false;
        } else if (element instanceof UStereotype) {
            return false;
        } else if (element instanceof UGuard) {
            return false;
        } else if (element instanceof UInstance) {
            if (element instanceof UComponentInstance) {
                return true;
            } else if (element instanceof UNodeInstance) {
                return true;
            } else if (element instanceof UObject) {
                return true;
            } else if (element instanceof UUseCaseInstance) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof UInteraction) {
            return false;
        } else if (element instanceof ULink) {
            return true;
        } else if (element instanceof ULinkEnd) {
            return false;
        } else if (element instanceof UMessage) {
            return true;
        } else if (element instanceof UParameter) {
            return false;
        } else if (element instanceof UPartition) {
            return true;
        } else if (element instanceof URelationship) {
            // Only an association role that is not also a UConnector needs a presentation. Plain
            // associations and other relationships do not.
            if (element instanceof UAssociation) {
                if (element instanceof UAssociationRole) {
                    if (element instanceof UConnector) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (element instanceof UStateMachine) {
            return false;
        } else if (element instanceof UStateVertex) {
            if (element instanceof UPseudostate) {
                return true;
            } else if (element instanceof UState) {
                if (element instanceof UCompositeState) {
                    if (element instanceof USubmachineState) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (element instanceof UFinalState) {
                    return true;
                } else if (element instanceof USimpleState) {
                    return true;
                } else {
                    return false;
                }
            } else if (element instanceof UStubState) {
                return true;
            } else if (element instanceof USynchState) {
                return true;
            } else {
                return true;
            }
        } else if (element instanceof UStimulus) {
            return true;
        } else if (element instanceof UTransition) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Only collaborations and state machines need an owning diagram. Everything else returns
     * false.
     */
    public static boolean isDiagramRequired(UModelElement element) {
        if (element instanceof UCollaboration) {
            return true;
        } else if (element instanceof UStateMachine) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listed kinds can exist on a diagram without a model element. Every other presentation
     * defaults to true, the opposite default from isPresentationRequired.
     */
    public static boolean isModelRequired(UPresentation p) {
        if (p instanceof ICompositeJomtPresentation) {
            return false;
        } else if (p instanceof INoteAnchorPresentation) {
            return false;
        } else if (p instanceof IQualifierBoxPresentation) {
            return false;
        } else if (p instanceof ITextPresentation) {
            return false;
        } else if (p instanceof ILinePresentation) {
            return false;
        } else if (p instanceof IActivationPresentation) {
            return false;
        } else if (p instanceof IRectPresentation) {
            return false;
        } else if (p instanceof ICellPresentation) {
            return false;
        } else if (p instanceof IMMEdgePresentation || p instanceof IMMLinkPresentation) {
            return false;
        } else if (p instanceof IContainmentPresentation) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * ImageIconを直列化してimageデータ文字列を取得
     * @param icon ImageIcon
     * @return iconデータ
     */
    public static String getImageData(ImageIcon icon) {
        // A null icon, or any failure while serializing, gives an empty string rather than null.
        if (icon == null) {
            return "";
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objOut = new ObjectOutputStream(bout);
            objOut.writeObject(icon);
            // Closing the object stream flushes its buffer into bout, which must happen before
            // toByteArray is read.
            objOut.close();
        } catch (IOException e) {
            return "";
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                return "";
            }
        }
        // The icon travels as Java serialization bytes passed through EncodeUtil.encode, so
        // reading it back needs the reverse of both steps.
        return EncodeUtil.encode(bout.toByteArray());
    }

    public static void ensureDefaultUMLProfile(JomtEntityStore store) {
        // Notifications stay off while the profile is built, so observers do not react to
        // half-built state. A BadTransactionException is only logged, skips endTransaction, and
        // notifications are still turned back on.
        store.setNotifyEnabled(false);
        try {
            store.beginTransaction();
            AppContext.umlProfileManager.ensureDefaultUMLProfile(store);
            // This runs after the default profile is ensured in the same transaction, so the
            // stereotype definitions looked up by icon ID already exist.
            addObsever(store);
            store.endTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        store.setNotifyEnabled(true);
    }

    public static void ensureDefaultMMUserIcon(JomtEntityStore store) {
        // Same notification and transaction pattern as ensureDefaultUMLProfile, without the
        // observer registration.
        store.setNotifyEnabled(false);
        try {
            store.beginTransaction();
            MMUserIconManager.instance().initializeMMUserIconInfo(store);
            store.endTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        store.setNotifyEnabled(true);
    }

    /**
     * Each presentation is registered with the stereotype definition matching its icon ID.
     * Presentations whose icon ID has no definition are skipped.
     */
    public static void addObsever(EntityStore store) {
        Iterator allEntity = store.entityIterator();
        while (allEntity.hasNext()) {
            Object obj = (Object) allEntity.next();
            if (obj instanceof IJomtPresentation) {
                IJomtPresentation presentation = (IJomtPresentation) obj;
                StereotypeDefinition stDefn =
                    UMLProfileManager.instance().getStereotypeDefinition(presentation.getIconID());
                if (stDefn != null) {
                    stDefn.addObserver(presentation);
                }
            }
        }
    }

    public static boolean isExist(URL url) throws Exception {
        // Only a readable local file counts. Any non-file protocol, malformed URL or other
        // exception yields false, so the declared exception never escapes.
        try {
            // (this url is a file url && file is exist) return true
            if (!url.getProtocol().equals("file")) {
                return false;
            }
            String os = System.getProperty("os.name");
            File file = null;
            // On Mac the path is taken from the URI, which decodes percent-escapes. Elsewhere
            // getFileFromURL builds it.
            if (os.startsWith("Mac OS")) { // Mac
                file = new File(url.toURI().getPath());
            } else { // Linux,Win
                file = new File(JomtUtilities.getFileFromURL(url));
            }
            if (file.exists() && file.canRead()) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public static void openDocument(URL url) throws Exception {
        String os = System.getProperty("os.name");
        // Inside this branch only IOException is handled here. A URISyntaxException from mail or
        // browse propagates to the caller.
        if (Desktop.isDesktopSupported()) { // Desktopクラスのメソッドでファイルを開く
            try {
                Desktop desktop = Desktop.getDesktop();
                if (url.toString().startsWith("mailto:")) { // mailto:
                    desktop.mail(url.toURI());
                } else if (url.getProtocol().equals("file")) {
                    // this url is a file url
                    File file = null;
                    if (os.substring(0, 3).equals("Win")) {
                        file = new File(JomtUtilities.getFileFromURL(url));
                    } else {
                        // Off Windows, toURI decodes percent-escapes. A URL that is not a valid
                        // URI, for example one with raw spaces, falls back to the undecoded
                        // getPath.
                        try {
                            file = new File(url.toURI());
                        } catch (Exception ex) {
                            logger.warn("retry getPath(); " + url.toString());
                            file = new File(url.getPath());
                        }
                    }
                    if (file.exists() && file.canRead()) {
                        desktop.open(file);
                    } else {
                        try {
                            MessageDialogs.showMessage("app", "tell_open_fail.message");
                        } catch (Exception mex) {
                            MessageDialogs.showException(mex);
                        }
                    }
                } else { // http: など
                    desktop.browse(url.toURI());
                }
            } catch (IOException ioex) { // 表示に失敗
                MessageDialogs.showMessage("app", "tell_open_fail.message");
                logger.error(MessageDialogs.getMessage("app", "tell_open_fail.message"), ioex);
            }
        } else { // Desktopクラスが使用不可のときは従来的な方法
            if (os.substring(0, 3).equals("Win")) { // Windows
                String windowscommand = new String("default_browser_command_windows");
                // The property key is derived from os.name. For example, "Windows XP" gives
                // "default_browser_command_windows_xp". Any name containing a '9' or "Me" gets
                // "_9x", and this check runs before the XP check.
                if (os.indexOf("9") != -1 || os.indexOf("Me") != -1) { // Win98,Me
                    windowscommand += "_9x";
                } else if (os.indexOf("XP") != -1) { // WinXP
                    windowscommand += "_xp";
                } else {
                    windowscommand += "_nt"; // Windows NT, 2000
                }
                // The command stays empty when a file URL names a missing file. exec then throws
                // on the empty array, and the catch below shows the open-failure message.
                String[] command = new String[0];
                try {
                    Object[] arg41 = { url.toString() };
                    String[] browserCommand = formatCommand(AppEdition.getSystemProperties().getString(windowscommand), arg41);
                    if (url.getProtocol().equals("file")) {
                        String win_file = JomtUtilities.getFileFromURL(url);
                        File file = new File(win_file);
                        if (file.exists()) {
                            if (!file.canRead()) {
                                try {
                                    MessageDialogs.showMessage("app", "tell_open_fail.message");
                                } catch (Exception e) {
                                    MessageDialogs.showException(e);
                                }
                            } else {
                                command = new String[] { "rundll32", "url.dll,FileProtocolHandler", win_file };
                            }
                        }
                    } else if (url.toString().startsWith("mailto:")) {
                        command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url.toString() };
                    } else {
                        command = browserCommand;
                    }
                    Runtime.getRuntime().exec(command);
                    Runtime.getRuntime().exec(command).exitValue();
                } catch (Exception ex) {
                    MessageDialogs.showMessage("app", "tell_open_fail.message");
                    logger.error(MessageDialogs.getMessage("app", "tell_open_fail.message"), ex);
                }
            } else if (os.startsWith("Mac OS")) { // Macintosh, Darwin
                String[] command;
                try {
                    URI uri0 = new URI(url.toString());
                    // Both {0} and {1} receive the same ASCII-escaped URI, so the Mac pattern may
                    // use either placeholder. A string that is not a valid URI throws
                    // URISyntaxException, which reaches the caller.
                    Object[] arg4 = { uri0.toASCIIString(), uri0.toASCIIString() };
                    command = formatCommand(AppEdition.getSystemProperties().getString("default_browser_command_mac"), arg4);
                    Runtime.getRuntime().exec(command);
                    // OSXではコマンドの終了待ちをしない
                } catch (java.io.IOException ioex) {
                }
            } else { // Linux, UNIX
                // Browser names are read from six keys, suffixed 0 to 5, and tried in that order.
                // A null entry makes exec throw, which ends the search with the not-found message.
                String unixcommand[] = new String[6];
                for (int i = 0; i < unixcommand.length; ++i) {
                    unixcommand[i] = AppEdition.getSystemProperties().getString("default_browser_command_other_os" + i);
                }
                String dftbrowser = null;
                try {
                    for (int i = 0; i < unixcommand.length; ++i) {
                        Process proc = Runtime.getRuntime().exec(new String[] { "which", unixcommand[i] });
                        // Only the first candidate that "which" can resolve is used. The browser
                        // itself is started without waiting for it to exit.
                        if (proc.waitFor() == 0) { // ステータス0==実行ファイル有り
                            dftbrowser = unixcommand[i];
                            break;
                        }
                    }
                    logger.debug(dftbrowser);
                    if (dftbrowser != null) {
                        Runtime.getRuntime().exec(new String[] { dftbrowser, url.toString() });
                    } else {
                        MessageDialogs.showMessage("app", "could_not_find_web_browser.message");
                    }
                } catch (Exception ex) {
                    MessageDialogs.showMessage("app", "could_not_find_web_browser.message");
                }
            }
        }
    }

    private static String[] formatCommand(String pattern, Object[] args) {
        // The pattern is split on whitespace before formatting, so an argument that contains
        // spaces stays a single array element. Example: "open {0}" with "/a b" gives ["open", "/a
        // b"].
        StringTokenizer st = new StringTokenizer(pattern);
        String[] command = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++) {
            // Each token is a MessageFormat pattern, so a literal apostrophe or brace in the
            // property value must be quoted by MessageFormat rules.
            command[i] = new MessageFormat(st.nextToken()).format(args);
        }
        return command;
    }

    public static String getFileFromURL(URL url) {
        String win_file = null;
        String os = System.getProperty("os.name");
        if (os.substring(0, 3).equals("Win") && url.getProtocol().equals("file")) {
            win_file = null;
            win_file = url.toString();
            // URLDecoder.decode(String) uses the platform default charset and turns '+' into a
            // space, so a literal plus sign in a file name does not survive.
            win_file = URLDecoder.decode(win_file);
            win_file = win_file.replaceFirst("^file:", "");
            // Worked example: "file:/C:/My%20Docs/a.txt" is decoded to "file:/C:/My Docs/a.txt",
            // stripped to "/C:/My Docs/a.txt", and flipped to "\C:\My Docs\a.txt". The drive check
            // then yields "C:\My Docs\a.txt".
            win_file = win_file.replace('/', '\\'); // セパレータを'\'にする
            if (win_file.indexOf(':') >= 0) { // ドライブ指定がある場合は先頭の'\'を取り除く
                win_file = win_file.replaceFirst("^\\\\*", "");
            }
            return win_file;
        } else {
            // On other systems, or for non-file URLs, the path comes back as URL.getFile(), still
            // percent-encoded and with any query attached.
            return url.getFile();
        }
    }

    public static void storeUMLProfiles(EntityStore store) {
        // Same pattern as ensureDefaultUMLProfile: notifications off, one transaction, and
        // notifications re-enabled even after a logged BadTransactionException.
        store.setNotifyEnabled(false);
        try {
            store.beginTransaction();
            UMLProfileManager.instance().store(store);
            store.endTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        store.setNotifyEnabled(true);
    }

}
