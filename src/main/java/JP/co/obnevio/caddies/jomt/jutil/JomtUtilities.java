package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.EncodeUtil;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.golf.view.swing.CustomizableToolBar;
import JP.co.obnevio.caddies.jomt.PrimitiveTypeNames;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.ColorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.JomtResources;
import JP.co.obnevio.caddies.jomt.jsystem.Messages;
import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ElementPathUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.NodeOverlay;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.PasteContext;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.TemplateClassSelectDialog;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.IconButton;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeContainer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.judebiz.model.FlowChartUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.BoundsRect;
import unnamed.ClassifierHolder;
import unnamed.ColorPaint;
import unnamed.ColorValue;
import unnamed.DiagramContext;
import unnamed.DiagramEditorPane;
import unnamed.EditorViewHolder;
import unnamed.KnobSettings;
import unnamed.MainPanel;
import unnamed.NodeRegistry;
import unnamed.PhysicalNameUtil;
import unnamed.StyledFigure;

/**
 * Jomt 関連のユーティリティクラス.
 */
public class JomtUtilities {

    /**
     * XMI 文字列用のデータフレーバ.
     */
    public static DataFlavor dataFlavor;
 
	/**
	 * クラスもしくはインターフェイス選択用のラベル.<br>
	 */
	public static final String CHOOSE_TYPE_LABEL = AppEdition.getResources().getProperty("projectview.choose.type.label");


	/**
	 * コンポーネントもしくはノード選択用のラベル.<br>
	 */
	public static final String CHOOSE_COMPONENT_TYPE_LABEL
	= AppEdition.getResources().getProperty("projectview.choose.component_type.label");
	public static final String CREATE_NEW_CLASS = "create_new_class";
	public static final String CREATE_NEW_COMPONENT = "create_new_component";


	/**
	 * ファイル名のチェックに使用する正規表現<br>
	 *
	 */
	private static final Pattern ILLEGAL_FILENAME_PATTERN
	= Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

	/**
	 * フォルダ名のチェックに使用する正規表現<br>
	 *
	 */
	private static final Pattern ILLEGAL_PATHNAME_PATTERN
	= Pattern.compile("[\\\"\\*\\>\\<\\?\\|\\r\\n\\t]");

    /**
	 * ロガー
	 */
    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /**
     * 弱参照のキャッシュ.
     */
    private static Map weakCache;

	/**
	 * Reads the same resource key as CHOOSE_TYPE_LABEL, so both constants hold the same text; both
	 * are resolved once, when the class is loaded.
	 */
	public static final String chooseTypeLabel = AppEdition.getResources().getProperty(
			"projectview.choose.type.label");

	/**
	 * Illegal file name pattern.
	 */
	private static final Pattern illegalFileNamePattern = Pattern
			.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

    public static DataFlavor TEXT;

    /** ファイル名に使用できない文字. */
    private static final Pattern INVALID_FILE_NAME_CHARS = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

    /** プロパティ名ごとに読み込んだ特殊クラスのキャッシュ. */
    private static Map cache;

    static {
        // The flavor's MIME text comes from the "xmi.string.flavor" property. If that property is
        // missing or malformed the exception is only logged and dataFlavor stays null, so code
        // that reads dataFlavor has to cope with a null value.
        try {
            dataFlavor = new DataFlavor(AppEdition.getProperties().getProperty("xmi.string.flavor"));
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        }
        // weakCache is a WeakHashMap, so an entry disappears once its key is no longer strongly
        // reachable. cache is a plain HashMap that getSpecialClassFromProperties uses to keep
        // loaded Class objects per property name for as long as this class stays loaded.
        weakCache = new WeakHashMap<>();
        cache = new HashMap<>();
    }

	/**
	 * ファイル名の正規チェックを行います。<br>
	 *
	 * @return 使用できない文字を含まない場合 true
	 * @param fileName 検査するファイル名
	 */
	public static boolean isLegalFileName(String fileName) {
		// find() looks for any single forbidden character anywhere in the name, so "a:b" fails and
		// "a_b" passes. An empty name has nothing to find and counts as legal; a null name throws
		// from matcher().
		return !ILLEGAL_FILENAME_PATTERN.matcher(fileName).find();
	}

	/**
	 * フォルダ名の正規チェックを行います。<br>
	 *
	 * @return 使用できない文字を含まない場合 true
	 * @param pathName 検査するフォルダ名
	 */
	public static boolean isLegalPathName(String pathName) {
		// The path pattern leaves out backslash, slash and colon, so separators and a drive colon
		// are allowed: "C:\docs\a" passes and "a|b" fails.
		return !ILLEGAL_PATHNAME_PATTERN.matcher(pathName).find();
	}

	/**
	 *
	 * 引数のうちフォルダ名に使用できない文字を「_」に置き換えた
	 * フォルダ名を返します。<br>
	 *
	 * 末尾の空白も「_」に置き換えます。
	 *
	 * @param dirName 置き換え対象の文字列
	 * @return 使用可能文字で処理されたフォルダ名
	 */
	public static String getLegalDirectoryName(String dirName) {
		// Forbidden path characters are replaced first. After that only the very last character is
		// checked, so a single trailing space becomes "_": "docs  " (two trailing spaces) becomes
		// "docs _", and the inner space is kept.
		String legalName = getLegalPathName(dirName);
		if (legalName.endsWith(" ")) {
			legalName = legalName.substring(0, legalName.length() - 1) + "_";
		}
		return legalName;
	}

	/**
	 *
	 * 引数のうちファイル名に使用できない文字を「_」に置き換えた
	 * ファイル名を返します。<br>
	 *
	 * 二重引用符（"）、アスタリスク（*）、スラッシュ（/）、円記号（\）、
	 * コロン（:）、疑問符（?）、山括弧（< >）、縦棒（|）、
	 * 改行およびタブが置き換えられます。
	 *
	 * @param fileName 置き換え対象の文字列
	 * @return 使用可能文字で処理されたファイル名
	 */
	public static String getLegalFileName(String fileName) {
		// Each forbidden character is replaced on its own, so "a/b:c.txt" becomes "a_b_c.txt" and
		// "**" becomes "__". The length of the name never changes.
		Matcher m = ILLEGAL_FILENAME_PATTERN.matcher(fileName);
		return m.replaceAll("_");
	}

	/**
	 *
	 * 引数のうちパスに使用できない文字を「_」に置き換えた
	 * フォルダ名を返します。<br>
	 *
	 * 二重引用符（"）、アスタリスク（*）、疑問符（?）、
	 * 山括弧（< >）、縦棒（|）、改行およびタブが置き換えられます。
	 *
	 * @param pathName 置き換え対象の文字列
	 * @return 使用可能文字で処理されたフォルダ名
	 */
	public static String getLegalPathName(String pathName) {
		// Works like getLegalFileName but with the narrower path set: "my<dir>" becomes "my_dir_",
		// while "a\b" is left as it is.
		Matcher m = ILLEGAL_PATHNAME_PATTERN.matcher(pathName);
		return m.replaceAll("_");
	}

    /**
     * 交点取得メソッドです.<br>
     * <br>
	 * @param	rect	矩形
     * @param	pnt		点
  	 * @return	交点
  	 * @see JP.co.obnevio.caddies.golf.geom2D.Pnt2d
   	 * @see JP.co.obnevio.caddies.golf.geom2D.Rectangle2d
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d pnt) {
		// The ray starts at the rectangle's centre and points toward pnt. For example, rect
		// (0,0,100,50) and pnt (150,25) give (100,25) on the right edge. Only the direction
		// matters, so the result lies on the border even when pnt is inside the rectangle.
		return intersectionTowardPoint(rect, rect.getCenterX(), rect.getCenterY(), pnt);
    }

    /**
     * Jude ファイルか判断します.
     * 
     * @param f ファイル
     * @return Jude ファイルの場合true、そうでない場合は、false
     */
    public static boolean isJudeProjectFile(File f) {
	// The test runs on the lower-cased absolute path, so the case of the extension does not
	// matter. Edition code "T" accepts only FILE_EXTENTION_JUTH; every other edition accepts any
	// of the three extensions. A null file is never a project file.
	if (f != null) {
	    String lowerCased = f.getAbsolutePath().toLowerCase();
	    if (AppEdition.getEdition().equals("T")) {
		return lowerCased.endsWith(Project.FILE_EXTENTION_JUTH);
	    } else {
		return lowerCased.endsWith(Project.FILE_EXTENTION) 
		    || lowerCased.endsWith(Project.FILE_EXTENTION_JUTH)
		    || lowerCased.endsWith(Project.FILE_EXTENTION_ASTA);
	    }
	}
	return false;
    }

    /**
     * 交点取得メソッドです.<br>
     * <br>
	 * @param	rect	矩形
     * @param	pnt		点の配列
     * @return	交点
     * @see JP.co.obnevio.caddies.golf.geom2D.Rectangle2d
     * @see JP.co.obnevio.caddies.golf.geom2D.Pnt2d
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnt) {
		// Segments are tried from the first point onward, and the first one whose line crosses
		// rect wins. Its start point pnt[i] becomes the ray origin for the crossing. Null is
		// returned when no segment touches rect, and also for arrays with fewer than two points,
		// because the loop never runs.
		for (int i = 0; i < pnt.length - 1; i++) {
	    	if (rect.intersectsLine(pnt[i].x, pnt[i].y, pnt[i+1].x, pnt[i+1].y)) {
				return intersectionWithSegment(rect, pnt[i], pnt[i+1]);
	    	}
		}
		return null;
    }

    /**
     * 交点を取得します. isSource が false の場合は終点側から探索します.
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnt, boolean isSource) {
        // When isSource is false the segments are scanned from the last point backward, with the
        // later point pnt[i] as the ray origin, so the crossing found is the one nearest the end
        // of the polyline. When isSource is true the call goes to the forward scan.
        if (!isSource) {
            for (int i = pnt.length - 1; i > 0; i--) {
                if (rect.intersectsLine(pnt[i].x, pnt[i].y, pnt[i-1].x, pnt[i-1].y)) {
                    return intersectionWithSegment(rect, pnt[i], pnt[i-1]);
                }
            }
            return null;
        } else {
            return getIntersectPnt(rect, pnt);
        }
    }

    /**
     * 矩形の境界と線分 (アンカー点からアンカー点までの線分) の交点座標に囲まれた範囲
     * に内包される線分へ変換します．
     *
     * @param fromRect 矩形
     * @param toRect 矩形
     * @param points 線分
     * @return 線分
     */
    public static Pnt2d[] getOuterPnts(Rectangle2d fromRect, Rectangle2d toRect, Pnt2d[] points) {
        // Any null argument gives null rather than an exception, so callers can pass rectangles
        // that are not laid out yet.
        if (fromRect == null || toRect == null || points == null) {
            return null;
        }
        // oneP is where the polyline first leaves fromRect, and fs is the index of the first point
        // outside it. When no pair of points leaves fromRect, the polyline's own first point is
        // kept and copying starts at index 1.
        Pnt2d oneP = firstIntersection(fromRect, points);
        int fs = firstExitIndex(fromRect, points);
        if (oneP == null) {
            oneP = points[0];
            fs = 1;
        }
        // In the same way, otherP is where the polyline last enters toRect, scanning from the end,
        // and fe is the index of the last point outside it. With no such entry the last point is
        // kept and fe is the second-to-last index.
        Pnt2d otherP = lastIntersection(toRect, points);
        int fe = lastEntryIndex(toRect, points);
        if (otherP == null) {
            otherP = points[points.length - 1];
            fe = (points.length - 1) - 1;
        }
        if (oneP == null || otherP == null) {
            return null;
        }
        // A negative count means the exit from fromRect comes after the entry into toRect along
        // the polyline. No clipped path can be built from that, so null is returned.
        if (fe - fs + 1 < 0) {
            return null;
        }
        // The result is laid out as [exit point, inner points fs..fe, entry point]. Example:
        // points A (inside fromRect), B, C (inside toRect) give fs = 1 and fe = 1, so the result
        // has three entries: the crossing on A-B, then B, then the crossing on C-B. Two points
        // with no crossings give fs = 1 and fe = 0, and the result is just the original two
        // points.
        Pnt2d[] m = new Pnt2d[1 + (fe - fs + 1) + 1];
        m[0] = oneP;
        m[m.length - 1] = otherP;
        for (int i = fs, j = 1; i < fe + 1; i++, j++) {
            m[j] = points[i];
        }
        return m;
    }


    /**
     * 線分の末尾から最後に矩形に内包された (または矩形の境界と交わる) 座標インデックスを取得します．ただし，該当する
     * 座標がない場合は 0 になります．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 座標インデックス
     */
    private static int lastEntryIndex(Rectangle2d r, Pnt2d[] bp) {
        // Walks backward looking for the last pair where bp[i] is inside and bp[i-1] is outside,
        // and returns the outer index i-1. This is the same test that lastIntersection uses, so fe
        // always refers to the point just before the crossing it computes. When no such pair
        // exists the result is 0.
        for (int i = bp.length - 1; i > 0; --i) {
            if (r.contains(bp[i]) && !r.contains(bp[i - 1])) {
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * 線分の末尾から最後に矩形と交わる交点を取得します．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 交点
     */
    private static Pnt2d lastIntersection(Rectangle2d r, Pnt2d[] bp) {
        // The crossing is computed with the inside point bp[i] as the ray origin, aimed at the
        // outside point bp[i-1], so it lies on r's border between the two points.
        for (int i = bp.length - 1; i > 0; --i) {
            if (r.contains(bp[i]) && !r.contains(bp[i - 1])) {
                return intersectionWithSegment(r, bp[i], bp[i - 1]);
            }
        }
        return null;
    }

    /**
     * 線分の先頭から最初に矩形と交わる交点を取得します．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 交点
     */
    private static Pnt2d firstIntersection(Rectangle2d r, Pnt2d[] bp) {
        // This is the forward twin of lastIntersection: the first pair whose first point is inside
        // and second point is outside gives the exit crossing, with the inside point as origin.
        for (int i = 0; i < bp.length - 1; ++i) {
            if (r.contains(bp[i]) && !r.contains(bp[i + 1])) {
                return intersectionWithSegment(r, bp[i], bp[i + 1]);
            }
        }
        return null;
    }

    /**
     * 線分の先頭から最初に矩形から外れた (または矩形の境界と交わる) 座標インデックスを取得します．ただし，該当する
     * 座標がない場合は 0 になります．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 座標インデックス
     */
    private static int firstExitIndex(Rectangle2d r, Pnt2d[] bp) {
        // Uses the same test as firstIntersection, so fs always refers to the point just after the
        // crossing. The 0 returned for "none" is overridden by getOuterPnts, which sets fs = 1 in
        // that case.
        for (int i = 0; i < bp.length - 1; ++i) {
            if (r.contains(bp[i]) && !r.contains(bp[i + 1])) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 矩形の境界と線分からなる交点を返します．
     *
     * @param rect 矩形
     * @param a 線分の座標1
     * @param b 線分の座標2
     * @return 交点
     */
    private static Pnt2d intersectionWithSegment(Rectangle2d rect, Pnt2d a, Pnt2d b) {
        // The first endpoint is the ray origin. Callers pass the point inside the rectangle first,
        // so the ray leaves through the border and the result lies between a and b.
        return intersectionTowardPoint(rect, a.x, a.y, b);
    }

    /**
     * 矩形と内部点を基準に作成した線分との交点を返します．
     *
     * @param rect 矩形
     * @param x 内部点の x 座標
     * @param y 内部点の y 座標
     * @param p 外部点
     * @return 交点
     */
    private static Pnt2d intersectionTowardPoint(Rectangle2d rect, double x, double y, Pnt2d p) {
        // r1..r4 are the directions from (x,y) to the top-left, top-right, bottom-right and
        // bottom-left corners, in screen coordinates where y grows downward. The direction r
        // toward p is compared with these angles to pick the edge the ray leaves through. The
        // crossing point on that edge is then found by similar triangles.
        Pnt2d ip = null;
        double x0 = rect.x;
        double y0 = rect.y;
        double w = rect.width;
        double h = rect.height;
        // If (x,y) lies on the line of the left edge or the top edge, the corner angles break
        // down, so the origin itself is returned as the crossing.
        if (x0 - x != 0 && y0 - y != 0) {
            double r1 = Math.atan2(y0 - y, x0 - x);
            double r2 = Math.atan2(y0 - y, x0 + w - x);
            double r3 = Math.atan2(y0 + h - y, x0 + w - x);
            double r4 = Math.atan2(y0 + h - y, x0 - x);
            double p_dx = p.x - x;
            double p_dy = p.y - y;
            double r = Math.atan2(p_dy, p_dx);
            // Left edge: directions from the bottom-left corner angle round through ±π up to the
            // top-left corner angle. Example: rect (0,0,100,50), origin (50,25), p (-50,25) gives
            // r = π ≥ r4 ≈ 2.68, then ddx = 50 and ddy = 50·0/(-100) = 0, so the result is (0,25).
            if ((-1 * Math.PI <= r && r < r1) || (r4 <= r && r <= Math.PI)) {
                double ddx = x - x0;
                double ddy = ddx*p_dy/p_dx;
                if (p_dx == 0) {
                    ddy = y0;
                }
                ip = new Pnt2d(x0, (y - ddy));
            } else if (r1 <= r && r < r2) {
                double ddy = y - y0;
                double ddx = ddy*p_dx/p_dy;
                ip = new Pnt2d((x - ddx), y0);
            } else if (r2 <= r && r < r3) {
                double ddx = (x0 + w) - x;
                double ddy = ddx*p_dy/p_dx;
                ip = new Pnt2d(x0 + w, (y + ddy));
            } else if (r3 <= r && r < r4) {
                double ddy = (y0 + h) - y;
                double ddx = ddy*p_dx/p_dy;
                ip = new Pnt2d((x + ddx), y0 + h);
            } else {
                // A direction outside all four corner ranges is reported through ErrorHandler, and
                // ip stays null.
                ErrorHandler.reportUnreachable();
            }
        } else {
            ip = new Pnt2d(x, y);
        }
        return ip;
    }

    /**
     * 文字列を配列に変換します.<br>
     * <br>
     * @param	str	文字列
     * @return 文字列の配列
     */
    public static String[] splitMultiLineString(String str) {
        // Splits on "\n" only and keeps empty pieces: "a\n\nb\n" gives ["a", "", "b", ""]. A
        // string without a newline gives a one-element array, and any "\r" stays inside the
        // pieces. A null string throws.
        List v = new ArrayList();
        String separate = "\n";
        int i = 0;
        int old = 0;
        while (true) {
            i = str.indexOf(separate, old);
            if (i == -1) break;
            v.add(str.substring(old, i));
            old = i+1;
        }
        // The text after the last newline is always added, which is why a trailing newline gives a
        // final empty string and an empty input gives [""].
        v.add(str.substring(old));
        return (String[])v.toArray(new String[v.size()]);
    }

    /**
     * タッチポイントから関連線の連結先を取得します.
     *
     * @param a 関連
     * @param touch タッチポイント
     * @param p1 始点
     * @param pn 終点
     * @return 連結先
     */
    public static UAssociationEnd getAssociationEnd(UAssociation a, Pnt2d touch, Pnt2d p1, Pnt2d pn) {
        // The end nearer to touch picks connection 0 or 1. Index 0 maps to connection 0, so p1 has
        // to be the drawn point at connection 0's end for the answer to be right.
        UAssociationEnd end;
        switch (closerEndIndex(touch, p1, pn)) {
            case 0:
                end = a.getConnection(0);
                break;
            case 1:
                end = a.getConnection(1);
                break;
            default:
                end = null;
        }
        return end;
    }

    /**
     * タッチポイントから関連線の連結先を取得します.
     *
     * @param a 関連
     * @param touch タッチポイント
     * @param ps 関連の座標一覧
     * @return 連結先
     */
    public static UAssociationEnd getAssociationEnd(UAssociation a, Pnt2d touch, Pnt2d[] ps) {
        UAssociationEnd end;
        // Uses the first and last path points as the two ends. The array must not be empty,
        // because ps[0] and ps[ps.length - 1] are read without a check.
        switch (closerEndIndex(touch, ps[0], ps[ps.length - 1])) {
            case 0:
                end = a.getConnection(0);
                break;
            case 1:
                end = a.getConnection(1);
                break;
            default:
                end = null;
        }
        return end;
    }

    /**
     * タッチポイントからリンクの連結先を取得します.
     *
     * @param l リンク
     * @param touch タッチポイント
     * @param ps リンクの座標一覧
     * @return 連結先
     */
    public static ULinkEnd getLinkEnd(ULink l, Pnt2d touch, Pnt2d[] ps) {
        ULinkEnd end;
        // Same rule as getAssociationEnd, applied to a link's two ends: the first path point
        // belongs to connection 0 and the last to connection 1.
        switch (closerEndIndex(touch, ps[0], ps[ps.length - 1])) {
            case 0:
                end = l.getConnection(0);
                break;
            case 1:
                end = l.getConnection(1);
                break;
            default:
                end = null;
        }
        return end;
    }

    /**
     * 両端の座標のうちタッチポイントに近い方の座標のインデックスを返します.<br>
     * 両端は [0] [1] の順に数えます.<br>
     *
     * @param touch タッチポイント
     * @param p1 端点
     * @param p2 端点
     * @return 近い方のインデックス
     */
    private static int closerEndIndex(Pnt2d touch, Pnt2d p1, Pnt2d p2) {
        // Squared distances avoid a square root and keep the same order. Ties go to index 1, so a
        // touch exactly midway between the ends picks the second end.
        double dist1 = touch.distanceSq(p1);
        double dist2 = touch.distanceSq(p2);
        int result = -1;
        if (dist1 < dist2) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }


    /**
     * タッチポイントが始点側の端点に近いか判断します.<br>
     *
     * @param touch タッチポイント
     * @param p1 始点側の端点
     * @param p2 終点側の端点
     * @return 始点側に近い場合 true
     */
    public static boolean isClosestToSource(Pnt2d touch, Pnt2d p1, Pnt2d p2) {
        // Because closerEndIndex sends ties to the second end, a touch at equal distance counts as
        // nearer the target, not the source.
        return closerEndIndex(touch, p1, p2) == 0;
    }

    /**
     * 参照コレクションを取得します．
     *
     * @param referenceCollection 参照コレクション
     * @return 参照コレクション
     */
    public static List getReferenceCollection(List referenceCollection) {
        // Null in gives null out. Only IExObservable entries are kept, and each is replaced by its
        // clone(); other entries are dropped, so the result can be shorter than the input.
        if (referenceCollection == null) {
            return null;
        }
        List newCollection = new ArrayList();
        for (int i = 0; i < referenceCollection.size(); ++i) {
            Object referenceEntity = referenceCollection.get(i);
            if (referenceEntity instanceof IExObservable) {
                newCollection.add(((IExObservable) referenceEntity).clone());
            }
        }
        return newCollection;
    }

    /**
     * 指定タイプの名前一覧を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @return 名前一覧
     */
    public static List getModelNames(String type, String topLevelModelType) {
        return getModelNames(type, topLevelModelType, null);
    }

    /**
     * 指定タイプの名前一覧を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @param exceptElement 除外情報
     * @return 名前一覧
     */
    public static List getModelNames(String type, String topLevelModelType, ModelFilter exceptElement) {
        // Candidates come from the current project's store through findModels with the given
        // string. Each must pass isTargetModelForClass for topLevelModelType and then the optional
        // filter, whose accept must return true for the name to be kept. Names are listed in the
        // store's iteration order.
        List modelNames = new ArrayList();
        Iterator models = AppContext.modelManager.getCurrentProject().doc.findModels(type);
        while (models.hasNext()) {
            UModelElement model = (UModelElement) models.next();
            if (!isTargetModelForClass(topLevelModelType, model)) {
                continue;
            }
            // getModelPackageName casts to UClassifier, so every model that reaches this point
            // must be a classifier.
            String name = getModelPackageName(model);
            if (exceptElement != null && !exceptElement.accept(model)) {
                continue;
            }
            modelNames.add(name);
        }
        return modelNames;
    }

    /**
     * モデル要素に応じた名前を取得します．
     *
     * @param m モデル要素
     * @return 名前
     */
    public static String getModelPackageName(UModelElement m) {
        // Uses the full "::" path from getNameString(m, true); for an anonymous bound class the
        // binding text from getAnonymousBoundClassInfo is appended as well. m must be a
        // UClassifier or the cast fails.
        String name = getNameString(m, true);
        if (ClassifierUtil.isAnonymousBoundClass((UClassifier) m)) {
            name += getAnonymousBoundClassInfo((UClassifier) m);
        }
        return name;
    }

    /**
     * パッケージを取得可能か判断します.
     * 
     * @param targetModelType ターゲットモデルタイプ
     * @param m モデル
     * @return 取得可能か
     */
    public static boolean isTargetModelForClass(String targetModelType, UModelElement m) {
	// The decision is delegated by reflection to the class named by the "jude.target_model_util"
	// property. A fresh instance is created on every call and its isTargetModel(String,
	// UModelElement) is invoked. Any failure, including a missing property or class, is logged and
	// treated as "accept", and with no properties at all every model is accepted.
	java.util.Properties env = JP.co.obnevio.caddies.jomt.jsystem.AppEdition.getProperties();
	if (env != null) {
	    try {
		Class clazz = Class.forName(env.getProperty("jude.target_model_util"));
		return ((Boolean) clazz.getMethod("isTargetModel", new Class[] {String.class, UModelElement.class})
			.invoke(clazz.newInstance(), new Object[] {targetModelType, m})).booleanValue();
	    } catch (Exception ex) {
		logger.error("error has occurred.", ex);
	    }
	    return true;
	}
	return true;
    }

    /**
     * ターゲットが指定モデルか判断します．
     * 
     * @param topLevelModelType トップレベルモデルタイプ
     * @param targetModel ターゲットモデル
     * @return 取得可能か
     */
    public static boolean isTargetModel(String topLevelModelType, UModelElement targetModel) {
	// Type strings are compared with Class.toString(), which carries an "interface " or "class "
	// prefix, so callers must pass the same form, as the UClassifier.class.toString() calls in
	// this class do. For the component type, only components pass.
	if (topLevelModelType.equals(UComponent.class.toString())) {
	    if (!(targetModel instanceof UComponent)) {
		return false;
	    }
	} else if (topLevelModelType.equals(UClassifier.class.toString()) 
			&& (targetModel instanceof UComponent 
			    || targetModel instanceof UNode 
			    || targetModel instanceof UUseCase 
			    || targetModel instanceof UArtifact
			    || targetModel instanceof UClassifierInState
			    || targetModel instanceof UClassifierRole
			    || targetModel instanceof UDataType
			    || targetModel instanceof USignal
			    || ClassifierUtil2.isTestCase((UClassifier) targetModel)
			    || ClassifierUtil2.isDataStore((UClassifier) targetModel)
			    || ClassifierUtil2.isRequirement((UClassifier) targetModel)
			    || ClassifierUtil2.isExternalEntity((UClassifier) targetModel) 
			    || DefaultNamespaceProvider.isDefaultNamespace(targetModel.getNamespace()))) {
	    // Reached for classifier lookups when the element is a component, node, use case,
	    // artifact, classifier-in-state, classifier role, data type or signal, one of the
	    // ClassifierUtil2 special kinds, or anything in the default namespace. Those
	    // ClassifierUtil2 checks cast targetModel to UClassifier. Any other type string accepts
	    // every element.
	    return false;
	}
	return true;
    }

    /**
     * 指定要素の親のテンプレートパラメータを取得します．
     *
     * @param targetModel 要素
     * @return 親のテンプレートパラメータ
     */
    public static List getOwnerTemplateParameters(UModelElement targetModel) {
        // Starting from the template context of targetModel (see getTemplateElement), collects the
        // classifiers that are owned parameters of that context's signature, then those of every
        // enclosing classifier, with outer ones last. Example: for a member of Inner<U> nested in
        // Outer<T>, the result is [U, T].
        UTemplateableElement templateElement = getTemplateElement(targetModel);
        if (templateElement == null) {
            // No template context gives an immutable empty list, unlike the mutable list built
            // below, so callers must not add to the result.
            return Collections.emptyList();
        }
        List templateParameters = new ArrayList();
        if (templateElement.getOwnedTemplateSignature() != null) {
            for (UTemplateParameter p : Iterables.filter(
                    templateElement.getOwnedTemplateSignature().getOwnedParameters(), UTemplateParameter.class)) {
                if (p.getOwnedParameteredElement() instanceof UClassifier) {
                    templateParameters.add((UClassifier) p.getOwnedParameteredElement());
                }
            }
        }
        // Each enclosing classifier is expanded recursively, which walks its own outer classes
        // again. The contains check keeps each parameter only once, and the walk stops at the
        // first namespace that is not a classifier, such as a package.
        UNamespace parent = templateElement.getNamespace();
        while (parent instanceof UClassifier) {
            for (UClassifier parentTemplateParameter : (List<UClassifier>) getOwnerTemplateParameters((UClassifier) parent)) {
                if (!templateParameters.contains(parentTemplateParameter)) {
                    templateParameters.add(parentTemplateParameter);
                }
            }
            parent = parent.getNamespace();
        }
        return templateParameters;
    }

    /**
     * 指定タイプのモデル要素を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @return モデル要素一覧
     */
    public static List getModels(String type, String topLevelModelType, UModelElement parentTemplate, boolean isParent) {
        return getModels(type, topLevelModelType, parentTemplate, isParent, null);
    }

    /**
     * 指定タイプのモデル要素を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @param exceptElement 除外情報
     * @return モデル要素一覧
     */
    public static List getModels(String type, String topLevelModelType, UModelElement parentTemplate, boolean isParent,
            ModelFilter exceptElement) {
        // isParent true switches off the template parameter filter, so parameters of any template
        // are returned. The context template is worked out once, before the loop.
        List models = new ArrayList();
        UTemplateableElement templateElement = getTemplateElement(parentTemplate);
        Iterator modelsIterator = AppContext.modelManager.getCurrentProject().doc.findModels(type);
        while (modelsIterator.hasNext()) {
            UModelElement model = (UModelElement) modelsIterator.next();
            if (!isTargetModelForClass(topLevelModelType, model)) {
                continue;
            }
            // A template parameter classifier is kept only when its owning namespace is the
            // context template or a classifier enclosing it. With context Inner nested in Outer,
            // parameters of both Inner and Outer are offered, while those of an unrelated template
            // are not.
            if (!isParent && templateElement != null && model instanceof UParameterableElement && ((UParameterableElement) model).getOwningParameter() != null) {
                if (!isNestedIn(templateElement, model.getNamespace())) {
                    continue;
                }
            }
            if (exceptElement != null && !exceptElement.accept(model)) {
                continue;
            }
            models.add(model);
        }
        return models;
    }

    /**
     * c が match 自身か，match の内側にネストしたクラスかを判断します．
     */
    private static boolean isNestedIn(UModelElement c, UModelElement match) {
        // Walks outward from c through its namespaces while they are classifiers, comparing by
        // identity; a package in between stops the walk. If either argument is not a classifier
        // the answer is false.
        if (c instanceof UClassifier && match instanceof UClassifier) {
            UNamespace test = (UClassifier) c;
            while (test instanceof UClassifier) {
                if (test == match) {
                    return true;
                }
                test = test.getNamespace();
            }
            return false;
        } else {
            return false;
        }
    }

	/**
	 * 既存のクラス (またはインターフェイス) を取得します.<br>
	 * <br>
	 * @param selectedValue		名前
	 * @return	選択オブジェクト
	 */
	public static Object getExistedType(String selectedValue) {
		// Looks up a classifier by name with no context element, so template parameters are not
		// filtered out by ownership.
		return getExistedType(selectedValue, UClassifier.class.toString());
	}

    /**
     * 既存のクラス（またはインターフェイス）を取得します．
     *
     * @param selectedValue 名前
     * @param exceptElement 親モデル要素
     * @param exceptFilter 除外情報
     * @return 選択オブジェクト
     */
    public static Object getExistedType(String selectedValue, UModelElement exceptElement, ModelFilter exceptFilter) {
        return getExistedType(selectedValue, UClassifier.class.toString(), exceptElement, false, exceptFilter);
    }

	/**
	 * 既存のクラス (またはインターフェイス) を取得します.<br>
	 * <br>
	 * @param selectedValue		名前
	 * @param exceptElement		親モデル要素
	 * @return	選択オブジェクト
	 */
	public static Object getExistedType(String selectedValue, UModelElement exceptElement) {
		return getExistedType(selectedValue, UClassifier.class.toString(), exceptElement, false);
	}
	
	/**
	 * 既存のクラス (またはインターフェイス) を取得します.
	 * 
	 * @param selectedValue 名前
	 * @param exceptElement 親モデル要素
	 * @param force true の場合はテンプレートパラメータの所属を問わない
	 * @return 選択オブジェクト
	 */
    public static Object getExistedType(String selectedValue, UModelElement exceptElement, boolean force) {
        return getExistedType(selectedValue, UClassifier.class.toString(), exceptElement, force);
    }

    /**
     * 既存のモデルを取得します．
     *
     * @param selectedValue 名前
     * @param type タイプ定数
     * @param exceptElement 親モデル要素
     * @return 既存のモデル
     */
    public static Object getExistedType(String selectedValue, String type, UModelElement exceptElement, boolean force) {
	return getExistedType(selectedValue, type, exceptElement, force, null);
    }

    /**
     * The result is null, the single match, the first match, the match the user picked, or the
     * string "cancel". Callers must check for "cancel" before casting the result.
     */
    public static Object getExistedType(String selectedValue, String type, UModelElement exceptElement, boolean force, ModelFilter exceptFilter) {
        Object ret = null;
        // A null or empty name returns at once, before any search.
        if (selectedValue == null || selectedValue.equals("")) {
            return null;
        }
        List models = getModels(selectedValue, type, exceptElement, force, exceptFilter);
        if (models.size() == 0) {
            ret = null;
        } else if (models.size() == 1) {
            // EREntityImp は除外する
            if(!(models.get(0) instanceof EREntityImp)) {
                ret = models.get(0);
            } else {
                ret = null;
            }
        } else if (models.size() > 1) {
	    // In entity-store mode or with dialogs suppressed no question can be asked, so the first
	    // match in store order is taken.
	    if (AppContext.isEntityStoreEnabled() || MessageDialogs.isSuppressed()) {
		return models.get(0);
	    }
            // Choices are shown by full name plus binding text, so types with the same name in
            // different packages can be told apart.
            List modelNames = new ArrayList();
            for (Object m : models) {
                modelNames.add(getModelPackageName((UModelElement) m));
            }

            ret = getType(models, modelNames);
        }
        return ret;
    }

    /**
     * 既存のクラスをクラス名で取得します．
     *
     * @param type 検索するクラスの完全クラス名
     * @param existModel パッケージ存在チェック用のモデル
     * @return 既存のクラス
     */
    public static Object getQualifiedExistedType(String type, UModelElement existModel) {
        // Searches by the unqualified form of type, then keeps the candidate whose full "::" name
        // equals type once all spaces are removed from both. Example: "pkg::List<pkg::Item>" is
        // searched as "List<Item>" and compared with full names such as "pkg::List<pkg::Item>".
        if (type == null || type.equals("")) {
            return null;
        }
        for (Object m : getModels(normalizeTypeName(type),
                                  UClassifier.class.toString(),
                                  existModel, false)) {
            // Spaces are removed on both sides so "List< Item >" and "List<Item>" compare equal.
            // The first candidate in store order that matches wins.
            String fqn = getFullNameString((UModelElement) m).replaceAll(" ", "");
            type = type.replaceAll(" ", "");
            if (fqn.equals(type)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Removes every "::" qualifier from the name before each "<" and from the last segment of each
     * comma-separated piece. Example: "a::Map<a::K,b::V>" splits into "a::Map<a::K" and "b::V>";
     * the first becomes "Map<K", the second "V>", and the result is "Map<K,V>".
     */
    private static String normalizeTypeName(String type) {
        StringBuffer buf = new StringBuffer();
        String[] typeTokens = type.split(",");
        for (String token : typeTokens) {
            if (!buf.toString().isEmpty()) {
                buf.append(",");
            }
            while (!token.equals("")) {
                if (token.contains("<")) {
                    buf.append(getUnqualifiedName(token.substring(0, token.indexOf("<"))));
                    buf.append("<");
                    token = token.substring(token.indexOf("<") + 1).trim();
                } else {
                    buf.append(getUnqualifiedName(token));
                    token = "";
                }
            }
        }
        return buf.toString();
    }

    /**
     * Returns the text after the last "::", trimmed. A closing bracket stays attached, so "b::V>"
     * gives "V>".
     */
    private static String getUnqualifiedName(String fqn) {
        String unqualified = fqn;
        if (fqn.contains("::")) {
            unqualified = fqn.substring(fqn.lastIndexOf("::") + 2);
        }
        return unqualified.trim();
    }

    /**
     * 既存の指定タイプを取得します．
     *
     * @param selectedValue 名前
     * @param type タイプ定数
     * @return 既存のモデル
     */
    public static Object getExistedType(String selectedValue, String type) {
        return getExistedType(selectedValue, type, null, false);
    }

	/**
	 * クラスもしくはインターフェイスを選択ダイアログで取得します.<br>
	 * <br>
	 * @param objects		選択オブジェクト一覧
	 * @param typeNames		選択肢に表示する名前一覧
	 * @return	選択オブジェクト (キャンセル時は "cancel")
	 */
	public static Object getType(List objects, List typeNames) {
	    // Shows a modal selection dialog over the frame of the current diagram view. The current
	    // view's component must be a DiagramEditorPane that is also an EditorViewHolder, or the
	    // casts fail. The list of names and the list of objects must line up index by index.
	    Object returnValue	= null;
	    Object[] choices 	= typeNames.toArray();
	    int n 				= choices.length;
	    
	    // The message puts the number of candidates between two localized parts.
	    String message	= localize("select_type.message") + " " + n + " " + localize("classes_in_this_project.message");
	    
	    String selected = (String) JOptionPane.showInputDialog(
	    		(JFrame) ((EditorViewHolder) (DiagramEditorPane) AppContext.viewManager.getCurrentView().getComponent()).getFrame()
				, message
				, "Selection"
				, JOptionPane.PLAIN_MESSAGE
				, null
				, choices
				, choices[0]);
	    
	    // The chosen display name is mapped back to the object at the same index. With duplicate
	    // display names the first matching object is returned.
	    if (selected != null) {
			for (int i = 0; i < n; i++) {
			    if (selected.equals(choices[i].toString())) {
		    		returnValue	= objects.get(i);
		    		break;
			    }
			}
	    } else {
	    	// Closing or cancelling the dialog gives the marker string "cancel" instead of null,
	    	// so callers can tell "user cancelled" from "nothing found".
	    	returnValue	= "cancel";
	    }

	    return returnValue;
	}

    /**
     * A missing resource falls back to the key itself, so the dialog shows the key text rather
     * than "null".
     */
    private static String localize(String key) {
        String value = AppEdition.getResources().getProperty(key);
        if (value == null) {
            return key;
        }
        return value;
    }

    /**
     * Both wrappers use the same confirmation message key and differ only in the name they pass
     * in.
     */
    public static boolean doCreateNewClass(String className) {
        return doCreateNewClassForType(className, "new_class_for_type.message");
    }

    public static boolean doCreateNewModel(String modelName) {
        return doCreateNewClassForType(modelName, "new_class_for_type.message");
    }

    /**
     * Only a YES answer returns true; NO, cancel or closing the dialog all give false. Unlike
     * doCreateNewClassForType, this asks even when dialogs are suppressed.
     */
    public static boolean doCreateGernalizationBetween(String parent, String child) {
        boolean answer = false;
        switch (MessageDialogs.showConfirm("app", "exited_class_for_default_type.message", new Object[] { parent, child })) {
        case JOptionPane.YES_OPTION:
            answer = true;
            break;
        default:
        }
        return answer;
    }

    /**
     * messageID picks the resource text, with className as its first argument.
     */
    public static boolean doCreateNewClassForType(String className, String messageID) {
        boolean returnValue = true;
        // With dialogs suppressed the answer is true without asking, so batch paths always go on
        // to create the class.
        if (MessageDialogs.isSuppressed()) {
            return returnValue;
        }
        boolean doConfirm = false;
        switch (MessageDialogs.showConfirm("app", messageID, new Object[] {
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
     * Drains the iterator, so it is used up afterward; the list keeps the iteration order.
     */
    public static List iteratorToList(Iterator iterator) {
        List list = new ArrayList();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * With mayEntityContains true, model elements are compared with equivalent() and presentations
     * never match. With false, model elements are compared by ID and presentations by getId(). A
     * null list contains nothing, and a model element never matches a presentation.
     */
    public static boolean contains(List list, Object aElement, boolean mayEntityContains) {
        if (list == null) {
            return false;
        }
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object element = i.next();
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
                    if (((IUPresentation) element).getId().equals(((IUPresentation) aElement).getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Identity is checked first, so the same object, or two nulls, always counts as equivalent.
     * Otherwise the same rules as contains apply.
     */
    public static boolean equivalent(Object element1, Object element2, boolean mayEntityEquivalent) {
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
     * Keeps message presentations in the diagram's presentation order and skips every other kind
     * of presentation.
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
     * A null-safe equals: two nulls are equal, one null is not, and otherwise attribute1.equals
     * decides.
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
     * Keeps the first occurrence of each value by equals() and keeps the order. Because contains()
     * scans the growing list, the cost is quadratic in the list size.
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
     * A missing multiplicity counts as equal to one that reports isUnknown(), in either order. In
     * every other case isEqualAttribute decides.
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
     * Matches by the table's column name in view order, so the index is a view index, not a model
     * index; -1 means no such column.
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
     * Scans from the right, so with repeated column names this gives the last one, while
     * getColumnIndex gives the first.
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
     * Only model elements and presentations have their UID cleared; any other object is left
     * alone.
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
     * A long instanceof chain where the first matching branch decides, so order matters: a type
     * tested earlier shadows any later test it also satisfies. True for comments, classifier
     * roles, signals, component, node, object and use case instances, links, messages, partitions,
     * association roles that are not connectors, pseudostates, submachine states, final and simple
     * states, stub and synch states, other state vertices and stimuli. Everything else is false.
     */
    public static boolean isPresentationRequired(UModelElement element) {
        if (element instanceof UAction) {
            return false;
        } else if (element instanceof UAssociationEnd) {
            return false;
        } else if (element instanceof UAttributeLink) {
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
     * Only collaborations and state machines need a diagram; every other element is false.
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
     * Presentations of the listed purely graphical kinds stand without a model element; any other
     * presentation needs one. As in isPresentationRequired, the first matching test decides.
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
        // Writes the icon with Java object serialization and turns the bytes into text with
        // ByteTextCodec. A null icon and any I/O failure both give the empty string, so "" means
        // "no image data" to callers.
        if (icon == null) {
            return "";
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objOut = new ObjectOutputStream(bout);
            objOut.writeObject(icon);
            // Closing the object stream flushes its buffered bytes into bout before toByteArray
            // reads them; without the close the text could be cut short.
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
        return JP.co.obnevio.caddies.golf.util.ByteTextCodec.toText(bout.toByteArray());
    }

    public static void ensureDefaultUMLProfile(JomtEntityStore store) {
        // Store notifications are turned off while the profile is ensured and observers are
        // attached inside one transaction, then turned back on. A BadTransactionException is
        // logged, and notification is still switched back on afterward.
        store.setNotifyEnabled(false);
        try {
            store.beginTransaction();
            AppContext.umlProfileManager.ensureDefaultUMLProfile(store);
            // Observers are attached only after the profile exists, so stereotype definitions can
            // be found for each presentation's icon ID.
            addObsever(store);
            store.commitTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        store.setNotifyEnabled(true);
    }

    /**
     * Same pattern as ensureDefaultUMLProfile: notifications off, one transaction to set up the
     * user icon data, commit, notifications back on.
     */
    public static void ensureDefaultMMUserIcon(JomtEntityStore store) {
        store.setNotifyEnabled(false);
        try {
            store.beginTransaction();
            MMUserIconManager.instance().initializeMMUserIconInfo(store);
            store.commitTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        store.setNotifyEnabled(true);
    }

    /**
     * Each presentation in the store whose icon ID maps to a stereotype definition is registered
     * as an observer of that definition. Presentations without a matching definition are skipped.
     */
    public static void addObsever(EntityStore store) {
        Iterator allEntity = store.entityIterator();
        while (allEntity.hasNext()) {
            Object obj = allEntity.next();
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

    /**
     * Only file URLs can exist; every other protocol gives false.
     */
    public static boolean isExist(URL url) throws Exception {
        try {
            // (this url is a file url && file is exist) return true
            if (!url.getProtocol().equals("file")) {
                return false;
            }
            // On Mac OS the file path comes from the URI; on other systems from getFileFromURL.
            // Any exception on the way, such as a malformed URI, gives false.
            String os = System.getProperty("os.name");
            File file = null;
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

    /**
     * Uses java.awt.Desktop when it is supported: mailto URLs go to the mail client, file URLs are
     * opened if the file exists and can be read, and everything else is browsed. Without Desktop
     * it falls back to running an operating system command built from properties. I/O failures on
     * these paths are shown through MessageDialogs.
     */
    public static void openDocument(URL url) throws Exception {
        String os = System.getProperty("os.name");
        if (Desktop.isDesktopSupported()) { // Desktopクラスのメソッドでファイルを開く
            try {
                Desktop desktop = Desktop.getDesktop();
                if (url.toString().startsWith("mailto:")) { // mailto:
                    desktop.mail(url.toURI());
                } else if (url.getProtocol().equals("file")) {
                    // this url is a file url
                    File file = null;
                    // On Windows, file URLs go through getFileFromURL so percent escapes and drive
                    // letters become a local path. Elsewhere the URI constructor is tried first,
                    // and getPath() is the fallback for URIs that File rejects.
                    if (os.substring(0, 3).equals("Win")) {
                        file = new File(JomtUtilities.getFileFromURL(url));
                    } else {
                        try {
                            file = new File(url.toURI());
                        } catch (Exception ex) {
                            logger.warn("retry getPath(); " + url.toString());
                            file = new File(url.getPath());
                        }
                    }
                    // A missing or unreadable file gets a message instead of an open attempt.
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
                    // Any protocol other than mailto and file, such as http, goes to the default
                    // browser through the URI.
                    desktop.browse(url.toURI());
                }
            } catch (IOException ioex) { // 表示に失敗
                MessageDialogs.showMessage("app", "tell_open_fail.message");
                logger.error(MessageDialogs.getMessage("app", "tell_open_fail.message"), ioex);
            }
        } else { // Desktopクラスが使用不可のときは従来的な方法
            // Windows fallback: the property key suffix (_9x, _xp or _nt) is chosen from the
            // operating system name, and the command pattern from that property is filled in with
            // the URL.
            if (os.substring(0, 3).equals("Win")) { // Windows
                String windowscommand = new String("default_browser_command_windows");
                if (os.indexOf("9") != -1 || os.indexOf("Me") != -1) { // Win98,Me
                    windowscommand += "_9x";
                } else if (os.indexOf("XP") != -1) { // WinXP
                    windowscommand += "_xp";
                } else {
                    windowscommand += "_nt"; // Windows NT, 2000
                }
                String[] command = new String[0];
                try {
                    Object[] arg41 = { url.toString() };
                    String[] browserCommand = formatCommand(AppEdition.getProperties().getProperty(windowscommand), arg41);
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
                                // An existing, readable file is handed to the shell through
                                // rundll32's FileProtocolHandler with the decoded local path. A
                                // file that exists but cannot be read gets a message instead.
                                command = new String[] { "rundll32", "url.dll,FileProtocolHandler", win_file };
                            }
                        }
                    } else if (url.toString().startsWith("mailto:")) {
                        command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url.toString() };
                    } else {
                        command = browserCommand;
                    }
                    Runtime.getRuntime().exec(command);
                } catch (Exception ex) {
                    MessageDialogs.showMessage("app", "tell_open_fail.message");
                    logger.error(MessageDialogs.getMessage("app", "tell_open_fail.message"), ex);
                }
            } else if (os.startsWith("Mac OS")) { // Macintosh, Darwin
                // Mac fallback: both {0} and {1} in the pattern receive the ASCII-encoded form of
                // the URI.
                String[] command;
                try {
                    URI uri0 = new URI(url.toString());
                    Object[] arg4 = { uri0.toASCIIString(), uri0.toASCIIString() };
                    command = formatCommand(AppEdition.getProperties().getProperty("default_browser_command_mac"), arg4);
                    Runtime.getRuntime().exec(command);
                    // OSXではコマンドの終了待ちをしない
                } catch (java.io.IOException ioex) {
                    MessageDialogs.showMessage("app", "tell_open_fail.message");
                    logger.error(MessageDialogs.getMessage("app", "tell_open_fail.message"), ioex);
                }
            } else { // Linux, UNIX
                // Other systems: six candidate browser names are read from
                // default_browser_command_other_os0 to default_browser_command_other_os5. The
                // first one that `which` finds (exit status 0) is started with the URL as its only
                // argument.
                String unixcommand[] = new String[6];
                for (int i = 0; i < unixcommand.length; ++i) {
                    unixcommand[i] = AppEdition.getProperties().getProperty("default_browser_command_other_os" + i);
                }
                String dftbrowser = null;
                try {
                    for (int i = 0; i < unixcommand.length; ++i) {
                        Process proc = Runtime.getRuntime().exec(new String[] { "which", unixcommand[i] });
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

    /**
     * Splits the pattern on whitespace and formats each token with MessageFormat, so {0} in a
     * token is replaced by args[0]. Example: pattern "browser {0}" with args [u] gives ["browser",
     * u]. An argument that contains spaces stays a single array element, because the split happens
     * before the formatting.
     */
    private static String[] formatCommand(String pattern, Object[] args) {
        StringTokenizer st = new StringTokenizer(pattern);
        String[] command = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++) {
            command[i] = new MessageFormat(st.nextToken()).format(args);
        }
        return command;
    }

    /**
     * On Windows with a file URL, the string is percent-decoded, stripped of "file:", turned to
     * backslashes and, when it has a drive colon, stripped of leading backslashes. Example:
     * "file:/C:/a%20b/x.txt" becomes "C:\a b\x.txt". Elsewhere URL.getFile() is returned
     * undecoded, including any query part.
     */
    public static String getFileFromURL(URL url) {
        String win_file = null;
        String os = System.getProperty("os.name");
        if (os.substring(0, 3).equals("Win") && url.getProtocol().equals("file")) {
            win_file = null;
            win_file = url.toString();
            win_file = URLDecoder.decode(win_file);
            win_file = win_file.replaceFirst("^file:", "");
            win_file = win_file.replace('/', '\\'); // セパレータを'\'にする
            // URLDecoder also turns '+' into a space; checkPlusForFilePath produces the %2B form
            // that decodes back to '+'.
            if (win_file.indexOf(':') >= 0) { // ドライブ指定がある場合は先頭の'\'を取り除く
                win_file = win_file.replaceFirst("^\\\\*", "");
            }
            return win_file;
        } else {
            return url.getFile();
        }
    }

    /**
     * Same pattern as ensureDefaultUMLProfile: the profile manager writes its state into the store
     * inside one transaction while notifications are off, and notification is switched back on
     * even after a logged transaction failure.
     */
    public static void storeUMLProfiles(EntityStore store) {
        store.setNotifyEnabled(false);
        try {
            store.beginTransaction();
            UMLProfileManager.instance().store(store);
            store.commitTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        store.setNotifyEnabled(true);
    }

	/**
	 * 指定の値を本体に持つタグ付き値のみ取得します。
	 * 
	 * @param element
	 *            ターゲット要素
	 * @param name
	 *            値
	 * @return タグ付き値のリスト
	 */
	public static List getTaggedValues(final UModelElement element,
			final String name) {

		// Matches on the value body, not the tag name: every tagged value whose body equals name
		// is returned, in the element's order.
		final List list = new ArrayList();
		final List taggedValue = element.getTaggedValue();

		for (int i = 0; i < taggedValue.size(); i++) {
			final UTaggedValue value = (UTaggedValue) taggedValue.get(i);
			if (value.getValue().getBody().equals(name)) {
				list.add(value);
			}
		}
		return list;
	}

	public static String getResourceString(final String key) {
		// Returns null for a missing key, unlike localize, which falls back to the key.
		return AppEdition.getResources().getProperty(key);
	}

	public static JMenuItem getMenuItem(final MenuElement[] elements,
			final String name) {

		// Only the top-level entries of elements are checked; submenus are not searched. The first
		// item whose action command equals name wins.
		for (int i = 0; i < elements.length; i++) {
			final MenuElement element = elements[i];
			if (element instanceof JMenuItem) {
				if (((JMenuItem) element).getActionCommand().equals(name)) {
					return (JMenuItem) element;
				}
			}
		}
		return null;
	}

	/**
	 * パッケージ名をセパレータ「.」を元に配列に分解します。
	 * 
	 * @param 対象のパッケージ含むクラスのフルネーム
	 * @return パッケージ配列
	 */
	public static String[] splitNamespace(final String target) {

		// split() takes a regex, so the dot is escaped. "java.lang" gives ["java", "lang"], ""
		// gives [""], and trailing empty pieces are dropped, so "a." gives ["a"].
		return target.split("\\.");
	}

	/**
	 * クラス名とパッケージ名の文字列を分解して格納します。
	 * 例）A - java.lang → {A, java.lang}
	 * 
	 * @param 対象となるクラス文字列
	 * @return 0番目にCLASSNAME、1番目にNAMESPACEを格納します。
	 */
	public static String[] splitClassAndNamespace(final String target) {

		// The expected format is "Class - ns.path". Null gives {"", ""}. Without " - ", or with it
		// at position 0, the whole text is the class name. Examples: "A - java.lang" gives {"A",
		// "java.lang"}; "A" gives {"A", ""}.
		String[] ret = new String[2];
		ret[0] = "";
		ret[1] = "";

		if (target != null) {
			if (target.length() < " - ".length() + 2) {
				ret[0] = target;
			}
			// The separator search decides the final split even for short strings, overwriting the
			// assignment made just above.
			final int index = target.indexOf(" - ");
			if (index < 1) {
				ret[0] = target;
			} else {
				ret[0] = target.substring(0, index);
				ret[1] = target.substring(index
						+ " - ".length());
			}
		}

		return ret;
	}

	/**
	 * クラス名とパッケージ名からクラシファイアを取得します。
	 * 例）A - java.lang
	 * 
	 * @param 対象となるクラス文字列
	 * @return クラス
	 */
	public static UClassifier getClassifierByFullName(final String target) {
		// Resolves the namespace part segment by segment from the default namespace with
		// findNamespace, without creating anything. A missing segment or an excluded namespace
		// gives null. Example: "A - p.q" looks for package p, then q inside it, then a classifier
		// named A there.
		UClassifier cls = null;
		String[] classAndNamespace = splitClassAndNamespace(target);
		String namespaceString = null;

		// Empty segments are skipped, so "A" with no namespace part is looked up directly in the
		// default namespace.
		UNamespace namespace = DefaultNamespaceProvider.getDefaultNamespace();

		if (classAndNamespace[0] != null && classAndNamespace[1] != null) {
			String[] namespaces = splitNamespace(classAndNamespace[1]);
			for (int i = 0; i < namespaces.length; i++) {
				if (namespaces[i] != null && !namespaces[i].equals("")) {
					UNamespace tempNamespace = DefaultNamespaceProvider.findNamespace(namespace,
							namespaces[i]);
					if (tempNamespace == null) {
						namespace = null;
						break;
					} else {
						namespace = tempNamespace;
					}
				}
			}
		}
		if (namespace != null) {
			// Excluded namespaces are never searched, even when they contain a classifier of that
			// name.
			if(DefaultNamespaceProvider.isExcluded(namespace)) return null ;
			cls = getTargetClassifierUnderNamespaceByName(namespace,
					classAndNamespace[0]);
		}

		return cls;
	}

	/**
	 * 指定のNamespace内のクラシファイアを取得します。
	 * 
	 * @param namespace
	 *            対象区に属するパッケージ
	 * @param クラス文字列
	 * @return クラス
	 */
	public static UClassifier getTargetClassifierUnderNamespaceByName(
			final UNamespace namespace, final String className) {

		// Takes the classifiers among all owned elements of namespace and matches them by
		// getNameString; for anonymous bound classes that is binding text, not an empty name. The
		// classifier target filter is also applied, and the first match in owned-element order
		// wins; null if none.
		return (UClassifier) cast(UClassifier.class, namespace.getAllOwnedElements()).stream()
				.filter(c -> getNameString(c).equals(className))
				.filter(c -> isTargetModelForClass(UClassifier.class.toString(), (UClassifier) c))
				.findFirst()
				.orElse(null);
	}

	/**
	 * 与えられた点が矩形の上辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnTopLine(final Pnt2d target,
			final Rectangle2d object) {

		// A point counts as on the edge when its coordinate is less than one unit away from it,
		// whatever the other coordinate is: y = 10.5 is on a top edge at 10 even far to one side.
		// isOnBoundary adds the extent check.
		return Math.abs(object.getMinY() - target.y) < 1;
	}

	/**
	 * 与えられた点が矩形の下辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnBottomLine(final Pnt2d target,
			final Rectangle2d object) {

		// Same one-unit tolerance, against getMaxY. The left and right tests below use getMinX and
		// getMaxX the same way.
		return Math.abs(object.getMaxY() - target.y) < 1;
	}

	/**
	 * 与えられた点が矩形の右辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnRightLine(final Pnt2d target,
			final Rectangle2d object) {

		return Math.abs(object.getMaxX() - target.x) < 1;
	}

	/**
	 * 与えられた点が矩形の左辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnLeftLine(final Pnt2d target,
			final Rectangle2d object) {

		return Math.abs(object.getMinX() - target.x) < 1;
	}

	/**
	 * 与えられた点が矩形の上辺または底辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnTopOrBottomLine(final Pnt2d target,
			final Rectangle2d object) {

		return isOnTopLine(target, object) || isOnBottomLine(target, object);
	}

	/**
	 * 与えられた点が矩形の左辺または右辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnSideLine(final Pnt2d target,
			final Rectangle2d object) {

		return isOnRightLine(target, object) || isOnLeftLine(target, object);
	}

	/**
	 * 与えられた点が矩形の内部境界線上に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnBoundary(final Pnt2d target,
			final Rectangle2d object) {

		// Near a side edge, y must lie within the rectangle's height widened by one unit; near the
		// top or bottom, x must lie within its width widened by one unit. Example with rect
		// (0,0,10,10): (10.5,5) is on the boundary, (10.5,20) is not, and the interior point (5,5)
		// is not.
		boolean hasIntersectionWithSideLine = (isOnSideLine(target, object)
				&& target.y >= object.y - 1 && target.y <= object.getMaxY() + 1);

		boolean hasIntersectionWithTopOrBottomLine = (isOnTopOrBottomLine(
				target, object) && target.x >= object.x - 1 && target.x <= object
				.getMaxX() + 1);

		if (hasIntersectionWithSideLine || hasIntersectionWithTopOrBottomLine) {
			return true;
		}
		return false;
	}

	/**
	 * アプリケーションのクラスツリーを取得します。
	 * 
	 * @return クラスツリー
	 */
	public static StructureViewTree getStructureViewTree() {
		// Returns null when there is no view manager, main frame or structure view. Otherwise the
		// structure view's peer must be a SwingJomtTreeUIViewPeer whose tree is a
		// StructureViewTree.
		StructureViewTree ret = null;
		if (AppContext.viewManager != null) {
			EditorView agv = AppContext.viewManager.getMainFrame();
			if(agv == null || agv.getStructureView() == null){
				return ret;
			}
			SwingJomtTreeUIViewPeer jomtTree = (SwingJomtTreeUIViewPeer) agv
					.getStructureView().getPeer();

			ret = (StructureViewTree) jomtTree.getTree();
		}
		return ret;
	}

	/**
	 * アプリケーションのエイリアスビューツリーを取得します。
	 * 
	 * @return エイリアスビューツリー
	 */
	public static AliasViewTree getAliasViewTree() {

		// Unlike getStructureViewTree, this assumes AppContext.viewManager is set. It returns null
		// only when the main frame or the alias view is missing.
		EditorView agv = AppContext.viewManager.getMainFrame();
		if(agv == null || agv.getAliasView() == null){
			return null;
		}
		JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeUIViewPeer jomtTree =

		(JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeUIViewPeer) agv.getAliasView().getPeer();
		return (AliasViewTree) jomtTree.getTree();
	}

	/**
	 * メニュー名とカスタマイズアクション値のあるメニューアイテムを取得します。
	 * 
	 * @param elements
	 *            メニュー要素リスト
	 * @param name
	 *            　メニュー名
	 * @param value
	 *            　カスタマイズアクション値
	 * @return メニューアイテム
	 */
	public static JMenuItem getMenuItem(final MenuElement[] elements,
			final String name, final String value) {

		// A name containing '%' carries a value after the first '%'. Such a name matches only an
		// item whose action command equals the whole name, and only when that value equals value.
		// A name without '%' matches the part of the action command before its first '%'.
		// Examples: "export" matches command "export%csv"; "export%csv" with value "csv" matches
		// command "export%csv".
		if (elements == null || name == null) {
			return null;
		}
		boolean hasValue = false;

		if (name.indexOf('%') != -1) {
			hasValue = true;
		}
		String itemValue = null;
		if (hasValue) {
			itemValue = name.substring(name.indexOf('%') + 1);
		}
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) elements[i];
				final String cmn = item.getActionCommand();
				if (!hasValue) {
					if (cmn.split("%")[0].equals(name)) {
						return item;
					}
				} else {
					if (cmn.equals(name) && itemValue.equals(value)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * マウスポインタ点からラインへの最短距離がもっとも短いポイント座標を取得します。
	 * 
	 * @param points
	 *            ライン上のポイントリスト
	 * @param point
	 *            マウスポインタ点
	 * @param rest
	 *            戻り値格納点座標
	 * @return 選択のポイントの前のインデックス
	 */
	public static int getNearestPointOnLine(Pnt2d[] points, Pnt2d point,
			Pnt2d rest) {
		// Picks the segment with the smallest point-to-segment distance, keeping the first one on
		// ties. The foot of the perpendicular on that segment is written into rest, and the
		// segment's start index is returned. points needs at least two entries, and rest is
		// overwritten.
		double nearestDistance = Double.MAX_VALUE;
		int index = 0;
		double testDistance;

		for (int i = 0; i < points.length - 1; i++) {
			testDistance = pointToSegmentDistance(point, points[i],
					points[i + 1]);
			if (testDistance < nearestDistance) {
				nearestDistance = testDistance;
				index = i;
			}
		}
		Pnt2d testP1 = points[index];
		Pnt2d testP2 = points[index + 1];
		// p is the distance to the segment start and q the distance to the segment, so x =
		// p·cos(asin(q/p)) = √(p²−q²) is the distance from the start to the foot along the
		// segment. Example: segment (0,0)-(10,0) and point (4,3) give p = 5, q = 3, x = 4 and lx =
		// 0.4, so rest = (4,0).
		double p = point.distance(testP1);
		double q = nearestDistance;
		// A zero p would divide by zero in q/p. With Double.MIN_VALUE in its place q is 0 as well,
		// asin(0) is 0, x is about 0, and the start point is chosen.
		if (p == 0.0) {
			p = Double.MIN_VALUE;
		}
		double x = p * Math.cos(Math.asin(q / p));
		double lp1p2 = testP1.distance(testP2);
		double lx = x / lp1p2;
		Pnt2d xPnt = new Pnt2d();
		// A point beyond the end gives x ≥ the segment length, so rest is set to the end point. A
		// point before the start has q = p, so x is about 0 and the start point is chosen.
		if (x < lp1p2) {// 含まれてた
			xPnt.interpolate(testP1, testP2, lx);
			rest.setLocation(xPnt);
		} else {
			rest.setLocation(testP2);
		}

		return index;
	}

	/**
	 * マウスポインタ点からラインへの最短距離を取得します。
	 * 
	 * @param p
	 *            マウスポインタ点
	 * @param p1
	 *            マウスポインタ隣接するラインのポイントの前の数値
	 * @param p2
	 *            マウスポインタ隣接するラインのポイントの後の数値
	 * @return ラインへの最短距離
	 */
	private static double pointToSegmentDistance(final Pnt2d p,
			final Pnt2d p1, final Pnt2d p2) {
		return new Line2d(p1, p2).ptSegDist(p);
	}

	/**
	 * Builds a list label that is never empty. It uses the text from transferString; failing that,
	 * ": Type" for an unnamed instance or role that has a classifier; failing that, "<noname> "
	 * plus the element's type name. Example: an unnamed instance of Order (in the default
	 * namespace) drawn on diagram Main gives ": Order - Main".
	 */
	public static String transferStringWithEmpty(Object obj) {
		String ret = transferString(obj);
		if (Strings.isNullOrEmpty(ret)) {
			if (obj instanceof UInstance) {
				List classifiers = ((UInstance) obj).getAllClassifiers();
				if(!classifiers.isEmpty()){
					ret = String.format(": %s",
							transferString(classifiers.get(0)));
				}
			} else if (obj instanceof UClassifierRole) {
				UClassifier base = ((UClassifierRole) obj).getBase();
				if (base != null) {
					ret = String.format(": %s", transferString(base));
				}
			}
		}
		if (Strings.isNullOrEmpty(ret)) {
			ret = String.format("<noname> %s",
					ObjectTypeNameFactory.getTypeOfElement(obj, false));
		}

		// Only instances and classifier roles get a diagram suffix, and it comes from their first
		// presentation, if that presentation belongs to a diagram.
		if (obj instanceof UInstance || obj instanceof UClassifierRole) {
			IUPresentation presentation = (IUPresentation) getFirst(IUPresentation.class,
					((UModelElement) obj).getPresentations());
			if (presentation != null && presentation.getDiagram() != null) {
				ret = String.format("%s - %s", ret, presentation.getDiagram()
						.getNameString());
			}
		}
		return ret;
	}

	/**
	 * Starts with toString(). Anonymous bound classes get their binding text appended, and then a
	 * suffix chosen by the first matching kind in the branches below. A null object gives "".
	 */
	public static String transferString(Object obj) {
		if (obj == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(obj.toString());
		if (obj instanceof UClassifier
				&& ClassifierUtil.isAnonymousBoundClass((UClassifier) obj)) {
			builder.append(getAnonymousBoundClassInfo((UClassifier) obj));
		}
		if (obj instanceof UOperation) {
			UOperation operation = (UOperation) obj;
			builder.append("(");
			List parmeters = operation.getParameters();
			boolean bStart = false;
			JSimpleParameter returnParameter = null;

			// Return parameters are held back and written after the closing parenthesis; the
			// others are joined with ", " in declared order. Example: get(int k) returning String,
			// owned by class Foo, renders as get(int):String - Foo, with each type text produced
			// by TypeExpression. Every parameter must be a JUParameter.
			for (int k = 0; k < parmeters.size(); k++) {
				JUParameter parameter = (JUParameter) parmeters.get(k);
				JSimpleParameter prm = new JSimpleParameter(null, parameter);

				// The return parameter is found by direction, not position, so it can appear
				// anywhere in the list.
				if (prm.getDirection().equals(UParameterDirectionKind.RETURN)) {
					returnParameter = prm;
					continue;
				}

				if (!bStart) {
					bStart = true;
				} else {
					builder.append(", ");
				}

				// A per-parameter modifier such as * or & is read from the "jude.type_modifier"
				// tag and passed into the rendered type text.
				UTaggedValue tagged = prm
						.getTaggedValue("jude.type_modifier");
				String modifiter = "";
				if (tagged != null) {
					modifiter = tagged.getValue().getBody();
				}
				TypeExpression expression = prm.getTypeExpression();
				String b = TypeExpression.getExpression(
						expression.getClassifier(), modifiter,
						expression.getMultiplicity());
				builder.append(b);
			}
			builder.append(")");
			if (returnParameter != null) {
				TypeExpression expression = returnParameter
						.getTypeExpression();
				String b = TypeExpression.getExpression(
						expression.getClassifier(), operation.getTypeModifier(),
						expression.getMultiplicity());
				builder.append(":" + b);
			}
			builder.append(" - ");
			builder.append(getNameString(operation.getOwner()));
		} else if (obj instanceof UActivityDiagram) {
			// Activity diagrams show their state machine's context as a dotted path, unless the
			// context is the default namespace.
			UActivityDiagram activityDiagram = (UActivityDiagram) obj;
			UModelElement context = activityDiagram.getStateMachine()
					.getContext();
			if (context != null && context != DefaultNamespaceProvider.getDefaultNamespace()) {
				String name = context.getFullNameWithoutRoot(".");
				builder.append(" - ");
				builder.append(name);
			}
		} else if (obj instanceof UInteractionDiagram) {
			// Interaction diagrams use their owning element's dotted path in the same way.
			UInteractionDiagram interactionDiagram = (UInteractionDiagram) obj;
			UModelElement owner = interactionDiagram.getOwnerModelElement();
			if (owner != null && owner != DefaultNamespaceProvider.getDefaultNamespace()) {
				String str = owner.getFullNameWithoutRoot(".");
				builder.append(" - ");
				builder.append(str);
			}
		} else if ((obj instanceof UClassifier && !(obj instanceof UClassifierRole))
				|| obj instanceof UDiagram) {
			// Other classifiers, but not classifier roles, and all remaining diagrams get their
			// namespace path; elements in the default namespace get no suffix.
			UModelElement element = (UModelElement) obj;
			UNamespace namesp = element.getNamespace();
			if (namesp != null &&  namesp != DefaultNamespaceProvider.getDefaultNamespace()) {
				String moduleName = ElementPathUtil.getNamespacePath(element, ".");
				builder.append(" - ");
				builder.append(moduleName);
			}
		} else if (obj instanceof TypeExpression) {
			// A type expression is labelled by the namespace path of its classifier, with nothing
			// added when there is no classifier.
			TypeExpression typeExpression = (TypeExpression) obj;
			UModelElement element = typeExpression.getClassifier();
			if (element != null) {
				UNamespace namesp = element.getNamespace();
				if (namesp != null && namesp != DefaultNamespaceProvider.getDefaultNamespace()) {
					String moduleName = ElementPathUtil.getNamespacePath(element, ".");
					builder.append(" - ");
					builder.append(moduleName);
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Turns backslash paths into slash paths. A leading double backslash becomes "//", and each
	 * run of backslashes becomes one "/", because StringTokenizer drops empty tokens. Example:
	 * "\\srv\a\\b\" becomes "//srv/a/b", and null becomes "".
	 */
	public static String convertForAllOsString(String str) {
		if (null == str) {
			str = "";
		}
		String ret = new String("");
		// Only a double backslash at the very start keeps two slashes; doubled backslashes in the
		// middle collapse to one slash.
		if (str.startsWith("\\\\")) {
			ret += "//";
		}
		for (StringTokenizer tk = new StringTokenizer(str, "\\"); tk
				.hasMoreTokens();) {
			ret += tk.nextToken();
			if (tk.hasMoreTokens())
				ret += "/";
		}
		return ret;
	}

	/**
	 * <p>
	 * 引数に与えられた文字列をNFC形式で正規化します。ただし、濁点「゛」と半濁点「゜」 (U309B, U309C)は 結合用濁点
	 * (U3099) と結合用半濁点 (U309A) に置き換えてから正規化します。<br>
	 * 置き換えの処理は {@link JomtUtilities#normalizeSoundMarks(java.lang.String)}
	 * を呼び出して行います。
	 * </p>
	 * 
	 * @param str
	 *            正規化される文字列
	 * @return 正規化された文字列
	 */
	public static String normalizeToNFC(String str) {
		// Spacing sound marks are turned into combining ones first, so a kana followed by a
		// spacing voiced mark composes into one character under NFC. isNormalized skips the
		// normalizer when the text is already in NFC.
		String ret = normalizeSoundMarks(str);
		if (!Normalizer.isNormalized(ret, Normalizer.Form.NFC)) {
			ret = Normalizer.normalize(ret, Normalizer.Form.NFC);
		}
		return ret;
	}

	/**
	 * <p>
	 * 引数に与えられた文字列をNFD形式で正規化します。ただし、濁点「゛」と半濁点「゜」 (U309B, U309C)は 結合用濁点
	 * (U3099) と結合用半濁点 (U309A) に置き換えてから正規化します。<br>
	 * 置き換えの処理は {@link JomtUtilities#normalizeSoundMarks(java.lang.String)}
	 * を呼び出して行います。
	 * </p>
	 * 
	 * @param str
	 *            正規化される文字列
	 * @return 正規化された文字列
	 */
	public static String normalizeToNFD(String str) {
		// Same replacement as normalizeToNFC, then decomposition to NFD. The before and after
		// forms are logged at trace level only when normalization actually ran.
		String ret = normalizeSoundMarks(str);
		if (!Normalizer.isNormalized(ret, Normalizer.Form.NFD)) {
			String temp = Normalizer.normalize(ret, Normalizer.Form.NFD);
			logger.trace("normalize : \"{}\" -> \"{}\"",ret,temp);
			ret = temp;
		}
		return ret;
	}

	/**
	 * 濁点「゛」(U309B)と半濁点「゜」(U309C)を、<br>
	 * 結合用濁点(U3099)と結合用半濁点(U309A)に置換します。
	 *
	 * @param str
	 *            処理対象文字列
	 * @return 置換後の文字列
	 */
	private static String normalizeSoundMarks(String str) {
		String ret = str;
		ret = escapeUnicode(ret);
		ret = ret.replace("\\u309B", "\\u3099"); // 濁点 -> 結合用濁点
		ret = ret.replace("\\u309C", "\\u309A"); // 半濁点 -> 結合用半濁点
		ret = unescapeUnicode(ret);
		return ret;
	}

	/**
	 * "\\uXXXX" 形式の列を元の文字列に戻します。
	 */
	private static String unescapeUnicode(String ess) {
		String[] parts = ess.split("\\\\u");
		int[] codePoints = new int[parts.length - 1];
		for (int i = 0; i < codePoints.length; i++) {
			codePoints[i] = Integer.parseInt(parts[i + 1], 16);
		}
		return new String(codePoints, 0, codePoints.length);
	}

	/**
	 * 文字列の各文字を "\\uXXXX" 形式に変換します。
	 */
	private static String escapeUnicode(String ss) {
		// Iterates by code point, so a surrogate pair becomes one token. %04X pads to four hex
		// digits and uses more digits for supplementary characters.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ss.length(); ) {
			int cp = Character.codePointAt(ss, i);
			sb.append(String.format("\\u%04X", cp));
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * プロパティ文字列のリストから１つの文字列を生成して返す。
	 * 
	 * @param list
	 *            プロパティ文字列のリスト
	 * @return １つの文字列
	 */
	public static String getPropertyStringFromList(final List list) {
		// Each entry is followed by one space, including the last one: ["a", "b"] gives "a b ".
		// Entries must be strings.
		final StringBuilder builder = new StringBuilder();
		String current = null;

		for (Iterator it = list.iterator(); it.hasNext();) {
			current = (String) it.next();
			builder.append(current).append(" ");
		}
		return builder.toString();
	}

	/**
	 * プロパティ文字列群を読み込み、トークン列を生成して返す。
	 * 
	 * @param key
	 *            キー値
	 * @return String[] トークン列、見つからない場合はnull
	 */
	public static String[] getTokenizedStringsFromProperty(final String key) {

		// Splits the preference value with FileUtil.tokenize. A missing key gives null, while an
		// empty value is still passed to tokenize.
		String value = AppContext.preferences.getProperty(key);

		if (null != value) {
			return FileUtil.tokenize(value);
		}
		return null;
	}

    /**
     * Sets the tagged value on the element when the element matches the given
     * metaclass kind.
     *
     * @param umodelElement
     *            UModelElement
     * @param kind
     *            String
     * @param stereotypeAry
     *            String[]
     * @param tagNm
     *            String
     * @param tagVl
     *            String
     * @param flag
     *            boolean
     */
    public static void compareModelAndSetTaggedValue(
            final UModelElement umodelElement, final String kind,
            final String[] stereotypeAry, final String tagNm,
            final String tagVl, final boolean flag) {
        // kind names a metaclass. The first branch whose string equals kind decides, and its type
        // tests pick which elements get the tag change, so a tag meant for one kind does not reach
        // similar elements of a neighbouring kind. Examples: plain classes versus actor,
        // interface, entity, boundary or control classifiers; data flows versus ordinary
        // transitions; flowchart actions versus activity actions. A kind that matches no branch
        // changes nothing. flag true adds the tag; false removes it.
        if (kind.equals("Class")) {
            if (umodelElement instanceof UClassifier) {
                // For "Class", only classifiers of none of the listed specialised types qualify.
                // Those with a stereotype string must not carry actor, interface, entity, boundary
                // or control; those without one must not be domains, external entities, data
                // stores, requirements or test cases.
                if (!(umodelElement instanceof UUseCase)
                        && !(umodelElement instanceof USubsystem)
                        && !(umodelElement instanceof UActor)
                        && !(umodelElement instanceof UArtifact)
                        && !(umodelElement instanceof UClass)
                        && !(umodelElement instanceof UClassifierInState)
                        && !(umodelElement instanceof UClassifierRole)
                        && !(umodelElement instanceof UComponent)
                        && !(umodelElement instanceof UDataType)
                        && !(umodelElement instanceof UInterface)
                        && !(umodelElement instanceof UNode)
                        && !(umodelElement instanceof USignal)
                        && !(umodelElement instanceof EREntity)) {
                    final String name = ((UClassifier) umodelElement)
                            .getStereotypeString();
                    if (name != null) {
                        if (!name.equals("actor") && !name.equals("interface")
                                && !name.equals("entity")
                                && !name.equals("boundary")
                                && !name.equals("control")) {
                            applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                    tagVl, umodelElement, flag);
                        }
                    } else {
                        if (!ClassifierUtil2.isDomain((UClassifier) umodelElement)
                                && !ClassifierUtil2.isExternalEntity((UClassifier) umodelElement)
                                && !ClassifierUtil2.isDataStore((UClassifier) umodelElement)
                                && !ClassifierUtil2.isRequirement((UClassifier) umodelElement)
                                && !ClassifierUtil2.isTestCase((UClassifier) umodelElement)) {
                            applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                    tagVl, umodelElement, flag);
                        }
                    }
                }
            }
        } else if (kind.equals("UseCase")) {
            if (umodelElement instanceof UUseCase) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Package")) {
            if (umodelElement instanceof UPackage
                    && !(umodelElement instanceof USubsystem)
                    && !(umodelElement instanceof UModel)) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Subsystem")) {
            if (umodelElement instanceof USubsystem) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Model")) {
            if (umodelElement instanceof UModel) {
                // For "Model", the simple wrapper is asked whether this is an ER or ER-domain
                // model, and those models are skipped.
                final SimpleModel model = (SimpleModel) SimpleUmlUtil
                        .getSimpleUml(umodelElement);
                if (!(model.isERDomainModel()) && !(model.isERModel())) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Actor")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("actor")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Artifact")) {
            if (umodelElement instanceof UArtifact) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("AssociationClass")) {
            if (umodelElement instanceof UAssociationClass) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Component")) {
            if (umodelElement instanceof UComponent) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Node")) {
            if (umodelElement instanceof UNode) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Interface")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("interface")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Entity")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("entity")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Boundary")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("boundary")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Control")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("control")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Association")) {
            if (umodelElement instanceof UAssociation) {
                if (!(umodelElement instanceof UAssociationClass)
                        && !(umodelElement instanceof UAssociationRole)
                        && !(umodelElement instanceof ERRelationship)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("AssociationClass")) {
            if (umodelElement instanceof UAssociationClass) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Attribute")) {
            if (umodelElement instanceof UAttribute) {
                if (!(umodelElement instanceof ERAttribute)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CombinedFragment")) {
            if (umodelElement instanceof UCombinedFragment) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Comment")) {
            if (umodelElement instanceof UComment) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("InteractionUse")) {
            if (umodelElement instanceof UInteractionUse) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ClassifierRole")
                || kind.equals("LifeLine")) {
            if (umodelElement instanceof UClassifierRole) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ComponentInstance")) {
            if (umodelElement instanceof UComponentInstance) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("State")) {
            if (umodelElement instanceof UCompositeState) {
                if (!(umodelElement instanceof USubmachineState)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("SubmachineState")) {
            if (umodelElement instanceof USubmachineState) {
                if (!(umodelElement instanceof USubactivityState)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("InteractionDiagram")) {
            if (umodelElement instanceof UInteractionDiagram) {
                if (!(umodelElement instanceof UCollaborationDiagram)
                        && !(umodelElement instanceof USequenceDiagram)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("CollaborationDiagram")) {
            if (umodelElement instanceof UCollaborationDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind
                .equals("SequenceDiagram")) {
            if (umodelElement instanceof USequenceDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("MindMapDiagram")) {
            if (umodelElement instanceof UMindMapDiagram) {
                if (!(ClassifierUtil2.isTraceabilityMap((UDiagram) umodelElement))) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("TraceabilityMap")) {
            if (umodelElement instanceof UMindMapDiagram) {
                if ((ClassifierUtil2.isTraceabilityMap((UDiagram) umodelElement))) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("StateChartDiagram")
                || kind.equals("StatemachineDiagram")) {
            if (umodelElement instanceof UStateChartDiagram) {
                if (!(umodelElement instanceof UActivityDiagram)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ActivityDiagram")) {
            if (umodelElement instanceof UActivityDiagram) {
                if (!(FlowChartUtil.isFlowChart((UActivityDiagram) umodelElement) || DataFlowUtil
                        .isDataFlowDiagram((UActivityDiagram) umodelElement))) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Flowchart")) {
            if (umodelElement instanceof UActivityDiagram) {
                if (FlowChartUtil.isFlowChart((UActivityDiagram) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DataFlowDiagram")) {
            if (umodelElement instanceof UActivityDiagram) {
                if (DataFlowUtil
                        .isDataFlowDiagram((UActivityDiagram) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ERDiagram")) {
            if (umodelElement instanceof UERDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("CRUD")) {
            if (umodelElement instanceof UMatrixDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("RequirementDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Requirement Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("RequirementTable")) {
            if (umodelElement instanceof UModelElementTable) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Include")) {
            if (umodelElement instanceof UInclude) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Extend")) {
            if (umodelElement instanceof UExtend) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Link")) {
            if (umodelElement instanceof ULink) {
                if (!(umodelElement instanceof ULinkObject)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            } else if (umodelElement instanceof UAssociationRole) {
                // For association roles, the first presentation decides: only roles drawn as link
                // presentations count as links. The role must have at least one presentation.
                final Object present = ((UAssociationRole) umodelElement)
                        .getPresentations().get(0);
                if (present instanceof ILinkPresentation) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Message")) {
            // Only ordinary messages qualify: create, destroy, found, lost and return messages are
            // excluded, and the first presentation must not be a collaboration-style message
            // presentation.
            if (umodelElement instanceof UMessage
                    && !((UMessage) umodelElement).isCreateMsg()
                    && !((UMessage) umodelElement).isDestroyMsg()
                    && !((UMessage) umodelElement).isFoundMessage()
                    && !((UMessage) umodelElement).isLostMessage()
                    && !((UMessage) umodelElement).isReturnMsg()) {
                final Object present = ((UMessage) umodelElement)
                        .getPresentations().get(0);
                if (!(present instanceof IMessageCLPresentation)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("MessageCL")) {
            if (umodelElement instanceof UMessage) {
                // "MessageCL" needs the first presentation to be a collaboration message on a
                // diagram whose type string is "Collaboration Diagram".
                final Object present = ((UMessage) umodelElement)
                        .getPresentations().get(0);
                if (present instanceof IMessageCLPresentation) {
                    if (((IMessageCLPresentation) present).getDiagram()
                            .getDiagramType()
                            .equals("Collaboration Diagram")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Method")) {
            if (umodelElement instanceof UOperation) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("NodeInstance")) {
            if (umodelElement instanceof UNodeInstance) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ObjectNode")) {
            if (umodelElement instanceof UObjectFlowState) {
                if (!ClassifierUtil2.isDataStore(umodelElement)
                        && !ClassifierUtil2.isExternalEntity(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DataStore")) {
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isDataStore((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("ExternalEntity")) {
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isExternalEntity((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ReturnMessage")) {
            if (umodelElement instanceof UMessage) {
                if (((UMessage) umodelElement).isReturnMsg()) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("FlowElement")) {
            // "FlowElement" and "Action" split action states by whether the diagram of their first
            // presentation is a flowchart. A state without any presentation gets neither.
            if (umodelElement instanceof UActionState) {
                final UActionState state = (UActionState) umodelElement;
                final List<?> presentations = state.getPresentations();
                if (presentations.size() > 0) {
                    final IUPresentation presentation = (IUPresentation) presentations
                            .get(0);
                    final UDiagram diagram = presentation.getDiagram();
                    if (FlowChartUtil.isFlowChart(diagram)) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Action")) {
            if (umodelElement instanceof UActionState) {
                final UActionState state = (UActionState) umodelElement;
                final List<?> presentations = state.getPresentations();
                if (presentations.size() > 0) {
                    final IUPresentation presentation = (IUPresentation) presentations
                            .get(0);
                    final UDiagram diagram = presentation.getDiagram();
                    if (!FlowChartUtil.isFlowChart(diagram)) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("CallBehaviorAction")) {
            if (umodelElement instanceof USubactivityState) {
                if (!DataFlowUtil.isProcessBox(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ProcessBox")) {
            if (umodelElement instanceof USubactivityState) {
                if (DataFlowUtil.isProcessBox(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("StateInvariant")) {
            if (umodelElement instanceof UStateInvariant) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("StubState")) {
            if (umodelElement instanceof UStubState) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Partition")) {
            if (umodelElement instanceof UPartition) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Transition")) {
            if (umodelElement instanceof UTransition) {
                if (!ClassifierUtil2.isDataFlow(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DataFlow")) {
            if (umodelElement instanceof UTransition) {
                if (ClassifierUtil2.isDataFlow(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Object")) {
            if (umodelElement instanceof UObject) {
                if (!(umodelElement instanceof ULinkObject)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Dependency")) {
            if (umodelElement instanceof UDependency) {
                if (!(umodelElement instanceof UUsage)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Generalization")) {
            if (umodelElement instanceof UGeneralization) {
                if (!(umodelElement instanceof ERSubtypeRelationship)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CommunicationDiagram")) {
            if (umodelElement instanceof UCollaborationDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ClassDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Class Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("UseCaseDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "UseCase Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CommunicationDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Communication Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ComponentDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Component Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DeploymentDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Deployment Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ERDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "ER Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CompositeStructureDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "CompositeStructure Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CreateMessage")) {
            if (umodelElement instanceof UMessage) {
                if (((UMessage) umodelElement).isCreateMsg()) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DestroyMessage")) {
            if (umodelElement instanceof UMessage) {
                if (((UMessage) umodelElement).isDestroyMsg()) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Connector")) {
            if (umodelElement instanceof UConnector) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Port")) {
            if (umodelElement instanceof UPort) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ERRelationship")) {
            if (umodelElement instanceof ERRelationship) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("EREntity")) {
            if (umodelElement instanceof EREntity) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Domain")) {
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isDomain((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ManyToManyRelationship")) {
            if (umodelElement instanceof ERRelationship) {
                final SimpleERRelationship simple = (SimpleERRelationship) SimpleUmlUtil
                        .getSimpleUml(umodelElement);
                // Only relationships whose simple wrapper reports the type string "Many-to-Many"
                // qualify.
                final String st = simple.getType();
                if (st.equals("Many-to-Many")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Subtype")) {
            if (umodelElement instanceof ERSubtypeRelationship) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ERAttribute")) {
            if (umodelElement instanceof ERAttribute) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Requirement")) {
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isRequirement((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("TestCase")) {
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isTestCase((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        }
    }

    /**
     * ステレオタイプに合わせて、指定したTaggedValueを変更します。
     * ただし先頭のステレオタイプが空文字の場合は無条件に操作します。
     * @param tagName TaggedValueのタグ
     * @param value TaggedValueの値
     * @param add 追加する場合は true
     * @param stereotypes 操作対象となるステレオタイプの配列
     * @param model モデル
     */
    private static void applyTaggedValueToStereotypes(
            String tagName, String[] stereotypes, String value, UModelElement model, boolean add) {

        // 先頭のステレオタイプが空文字の場合は無条件で適用する
        if (stereotypes != null && stereotypes[0].equals("")) {
            SimpleModelElement simpleModel =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
            updateTaggedValue(tagName, value, add, simpleModel, model);
        } else {
            // モデル要素に適用されているステレオタイプを走査する
            for (UStereotype us : model.getStereotypes()) {
                // 指定されたステレオタイプに一致する場合のみ適用する
                for (int k = 0; k < stereotypes.length; k++) {
                    // The change is applied once for every pair of applied stereotype and listed
                    // name that match by toString(), so an element whose stereotype appears twice
                    // in the list is updated twice. Elements with no matching stereotype are left
                    // untouched.
                    if (stereotypes[k].equals(us.toString()) || stereotypes == null) {
                        SimpleModelElement simpleModel =
                            (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
                        updateTaggedValue(tagName, value, add, simpleModel, model);
                    }
                }
            }
        }
    }


    /**
     * 指定したTaggedValueを変更します。
     * @param tagName TaggedValueのタグ
     * @param value TaggedValueの値
     * @param add 追加する場合は true
     * @param simpleModel 追加時に使うSimpleModelElement
     * @param model 対象のモデル
     */
    private static void updateTaggedValue(String tagName, String value, boolean add,
            SimpleModelElement simpleModel, UModelElement model) {

        // Adding goes through the simple wrapper's setTaggedValue with the given tag and value.
        if (add) {
            simpleModel.setTaggedValue(tagName, value);

        } else {
            // Removing happens only when the element has a tagged value with both this tag and
            // this value; the removal itself is by tag name.
            SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
            for (int j = 0; j < model.getTaggedValue().size(); j++) {
                String tag = ((UTaggedValue) model.getTaggedValue().get(j)).getTag().toString();
                String val = ((UTaggedValue) model.getTaggedValue().get(j)).getValue().toString();
                // 対象のタグと値のみ削除
                if (tag.equals(tagName) && val.equals(value)) {
                    sme.removeTaggedValue(tagName);
                }
            }
        }
    }

    /**
     * PSS用の設定。
     * プロジェクトのFont設定をテキスト以外のプレゼンテーションのフォントに設定する。
     * @param d 図
     */
    public static void setProjectFontForPss(UDiagram d) {
        // Every presentation in the diagram that supports the "font" style key, except text
        // presentations, gets the project font, converted to the style font type.
        List presentations = d.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            UPresentation up = (UPresentation) presentations.get(i);
            if (up.isSupportedStyleKey("font") && !(up instanceof TextPresentation)) {
                StyleSupport.setJFont(up, FontConverter.toJFont(ProjectFontSettings.getFont()));
            }
        }
    }

    /**
     * OperationのFontを返す。adjustの値によって斜体を付け外しする。
     * @param ps
     * @param adjust
     * @return Font
     */
    public static Font getFontForOperation(ILabelPresentation ps, boolean adjust) {
        // With adjust true, italic is added to a plain or bold font; with false, italic is removed
        // from an italic or bold-italic font. Any other style is returned as it is. Examples: BOLD
        // with adjust becomes BOLD|ITALIC; ITALIC without adjust becomes PLAIN.
        Font ratedFont = ps.getFont();
        if (adjust) {
            if (ratedFont.getStyle() == Font.BOLD) {
                // 取得したフォントのスタイルが太字であれば、スタイルを太字＆斜体にする。
                ratedFont = ps.getFont().deriveFont(
                        Font.BOLD + Font.ITALIC);
            } else if (ratedFont.getStyle() == Font.PLAIN) {
                // 取得したフォントにスタイルがなければ、スタイルを斜体にする。
                ratedFont = ps.getFont().deriveFont(Font.ITALIC);
            }
        } else {
            if (ratedFont.getStyle() == (Font.BOLD + Font.ITALIC)) {
                // 取得したフォントにスタイルが太字＆斜体であれば、スタイルを太字にする。
                ratedFont = ps.getFont().deriveFont(
                        Font.BOLD);
            } else if (ratedFont.getStyle() == Font.ITALIC) {
                // 取得したフォントにスタイルが斜体であれば、スタイルを標準にする。
                ratedFont = ps.getFont().deriveFont(
                        Font.PLAIN);
            }
        }
        return ratedFont;
    }

    /**
     * LabelPresentationのFontを返す。adjustの値によって異なる。
     * @param ps
     * @param adjust
     * @return Font
     */
    public static Font getFontForLabel(ILabelPresentation ps, boolean adjust) {
        // deriveFont(style) replaces the whole style, so adjust true gives plain bold and drops
        // any italic.
        Font ratedFont = ps.getFont();
        if (adjust) {
            ratedFont = ps.getFont().deriveFont(Font.BOLD);
        }
        return ratedFont;
    }

    /**
     * AssociationClassのAnchorPresentationを返す。
     * @param ps AssociationClassPresentation
     * @return AnchorPresentation
     */
    public static IAssociationClassAnchorPresentation getAnchorPs(
            IAssociationClassPresentation ps) {
        // Returns the first client that is an association class anchor, or null when there is
        // none.
        for (IUPresentation client : (List<IUPresentation>) ps.getClients()) {
            if (client instanceof IAssociationClassAnchorPresentation) {
                return (IAssociationClassAnchorPresentation) client;
            }
        }
        return null;
    }

    /**
     * AssociationPathPresentaionが持つすべてのAssociationClassAnchorPresentation
     * もifUの配列に入れて返す。
     * @param ifU AssociationPathPresentaion,AssociationClassPresentationの配列
     * @return IU AssociationPathPresentaion,AssociationClassPresentation,
     * AssociationClassAnchorPresentationの配列
     */
    public static IUPresentation[] setAssociationClassAnchor(IUPresentation[] ifU) {
        // Anchors of every association path come first, then all the original entries. Each
        // element must be a UPresentation, or the conversion to the array fails.
        final List uList = new ArrayList();
        for (int i = 0; i < ifU.length; i++) {
            if (ifU[i] instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation asp = (IAssociationPathPresentation) ifU[i];
                uList.addAll(asp.getAssociationClassAnchorPresentations());
            }
        }
        uList.addAll(Arrays.asList(ifU));
        return (UPresentation[]) uList.toArray(new UPresentation[uList.size()]);
    }

    /**
     * アイコン画像サイズを変換する。
     * @param image 元画像
     * @param width 変換後の幅
     * @param height 変換後の高さ
     * @return Image 変更後の画像
     */
    public static Image changeIconImageScale(Image image, int width, int height) {
        // A null image gives null. The icon's natural size is multiplied by the default icon scale
        // before any comparison.
        if (image == null) {
            return null;
        }
        // 1)スケール
        double baseScale = JomtUtilities2.getIconDefaultScale();
        // The natural width and height come from the image itself, so its size must already be
        // known when this is called.
        int rW = (int) (image.getWidth(null) * baseScale);
        int rH = (int) (image.getHeight(null) * baseScale);
        // 2)アイコン比率を考慮する：幅より高さが大きければ、幅を変える
        float ratio = (float) rH / (float) rW;
        // A ratio of 1 or more (a tall image) narrows the requested width; otherwise the height is
        // reduced. Example: a 32×16 image at scale 1 with 16×16 requested gives ratio 0.5, height
        // 8, and a 16×8 scaled copy.
        if (ratio >= 1) {
            width = Math.round(width / ratio);
        } else {
            height = Math.round(height * ratio);
        }
        // 3)スケール値がアイコンサイズよりも小さい場合はアイコンサイズを変更しない
        if ((rW <= width && rH <= height)) {
            // If the scaled natural size already fits, that size is used instead of enlarging, and
            // at scale 1.0 the original image object is returned without a copy. Example: an 8×8
            // image at scale 1 requested at 16×16 comes back unchanged; at scale 2 it is scaled to
            // 16×16.
            if (baseScale == 1.0) {
                return image; // 元アイコンの画像をそのまま使う
            }
            width = rW;
            height = rH;
        }
        return image.getScaledInstance(width, height,
                Image.SCALE_SMOOTH);
    }

    /**
     * リストの要素がすべてUOperationか否かを判断します。
     * @param ue UElementのリスト
     * @return すべてUOperationならtrue、そうでなければfalse
     */
    public static boolean isAllOperations(List ue) {
        // An empty list gives true. Elements must be UElements for the cast in the loop.
        for (UElement e : (List<UElement>) ue) {
            if (!(e instanceof UOperation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Attributes that are enumeration literals do not count, so a class's literals and its
     * attributes are told apart. An empty list gives true.
     */
    public static boolean isAllAttributes(List ue) {
        for (UElement e : (List<UElement>) ue) {
            if (e instanceof UAttribute && !JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2.isEnumerationLiteral(e)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * allMatch on an empty stream is true, as in the other isAll checks.
     */
    public static boolean isAllEnumerationLiterals(List ue) {
        return ue.stream().allMatch(JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2::isEnumerationLiteral);
    }

    public static boolean isAllTemplateParamters(List ue) {
        for (UElement e : (List<UElement>) ue) {
            if (e instanceof UClassifierTemplateParameter) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Editions V, U and P show the language setting.
     */
    public static boolean isShowLanguage() {
        return (AppEdition.getEdition().equals("V")
                || AppEdition.getEdition().equals("U")
                || AppEdition.getEdition().equals("P"));
    }

    public static boolean isShowHyperlink() {
        return !(AppEdition.getEdition().equals("J"));
    }

    public static boolean isShowTaggedValue() {
        return (AppEdition.getEdition().equals("V")
                || AppEdition.getEdition().equals("P"));
    }

    /**
     * ユーザがカスタマイズした設定にツールバーを更新する。
     */
    public static void updateCustomizeToolBar() {
        // Views without a toolbar are skipped. A toolbar that exists must be a
        // CustomizableToolBar.
        for (DiagramView view : (List<DiagramView>) AppContext.viewManager.getDiagramViews()) {
            CustomizableToolBar bar = (CustomizableToolBar) view.getToolBar();
            if (bar != null) {
                bar.applyCustomization();
            }
        }
    }

    /**
     * 配列の2番目の名前が示す名前空間を返す。
     * @param nms 名前の配列
     * @return 指定された UNamespace
     */
    public static UNamespace getNamespace(String[] nms) {
        // Uses element 1, the namespace part produced by splitClassAndNamespace, so the array
        // needs at least two entries.
        return getNamespace(nms[1]);
    }

    /**
     * 指定された名前を持つ名前空間を返す。
     * パッケージやクラスが存在しない場合は新規に作成して返す。
     * @param nm 名前空間名
     * @return 指定された UNamespace
     */
    public static UNamespace getNamespace(String nm) {
        // Walks the dotted path from the default namespace and creates whatever is missing. Null
        // or "" gives the default namespace.
        UNamespace parent = DefaultNamespaceProvider.getDefaultNamespace();
        if (nm != null) {
            String[] names = JomtUtilities.splitNamespace(nm);
            for (int i = 0; i < names.length; i++) {
                if (names[i] != null && !names[i].equals("")) {
                    UNamespace ns = DefaultNamespaceProvider.findNamespace(parent, names[i]);
                    if (ns == null) {
                        // Under a classifier a missing segment becomes a nested class, otherwise a
                        // package. Example: "p.Q" with p a package and Q missing creates package Q
                        // inside p; if p were a class, Q would be created as a nested class.
                        if (parent instanceof UClassifier) {
                            UClassifier clazz = createNewClassModel(parent, names[i]);
                            parent = clazz;
                        } else {
                            UPackage pkg = createNewPackageModel(parent, names[i]);
                            parent = pkg;
                        }
                    } else {
                        // A segment that resolves to the default namespace ends the walk at once,
                        // and later segments are ignored.
                        if (DefaultNamespaceProvider.isDefaultNamespace(ns)) {
                            return ns;
                        } else {
                            parent = ns;
                        }
                    }
                }
            }
        }

        return parent;
    }

    ///////////////////////////////////////////////
    // モデル生成
    public static UPackage createNewPackageModel(UNamespace ns, String name) {
        // ns must be a UPackage for the cast. The new package goes into the current project's
        // store.
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimplePackage(doc).createPackage((UPackage) ns, name);
    }

    public static UClassifier createNewClassModel(UNamespace ns, String name) {
        // The class is created in the current project's store; the overloads below do the same for
        // a class with a language, a component and a node.
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(ns, name);
    }

    public static UClassifier createNewClassModel(UNamespace ns, String name, String language) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(ns, name, language);
    }

    public static UComponent createNewComponentModel(UNamespace ns, String name) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleComponent(doc).createComponent(ns, name);
    }

    public static UNode createNewNodeModel(UNamespace ns, String name) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleNode(doc).createNode(ns, name);
    }
    /////////////////////////////////////////////////////////

    /**
     * この IUPresentation が RectPresentation か否かを返す。
     * @param iu 対象エレメント
     * @return 結果
     */
    public static boolean isRect(IUPresentation iu) {
        // Rectangle presentations count only when they have no model element and are not
        // activations, labels, mind map boundaries or terminations.
        if (iu instanceof IRectPresentation) {
            if (!(iu instanceof IActivationPresentation)
                    && !(iu instanceof ILabelPresentation)
                    && !(iu instanceof IMMBoundaryPresentation)
                    && !(iu instanceof ITerminationPresentation)
                    && iu.getModel() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 環境設定から ER 図におけるエンティティのタイプリストを生成する。
     *
     * @return List
     */
    public static List getSysPropEREntityTypes() {
        // "er.entity.type.num" gives the count, and names are read from "er.entity.type.name.0" up
        // to count minus 1. Empty names are skipped, so the list can be shorter than the count.
        List typeList = new ArrayList();

        int num = AppContext.preferences.getIntWithDefault("er.entity.type.num");
        for (int i = 0; i < num; i++) {
            String type = AppContext.preferences.getString("er.entity.type.name." + i);
            if (!"".equals(type)) {
                typeList.add(type);
            }
        }
        return typeList;
    }

    //***********Property Visibilityの初期値の関連******************

    /**
     * ダイアグラムに対して、Visibilityの初期値を設定する。
     * @param diagram UDiagram
     */
    public static void setInitialValueVisibility(UDiagram diagram) {
        // Each visibility preference is stored in the diagram's style map under its own style key,
        // as the preference's string value at the time of the call.
        diagram.addStyleMap("package.stereotype.visibility", AppContext.preferences.getString("uml.package.stereotype.visibility"));
        diagram.addStyleMap("class.stereotype.visibility", AppContext.preferences.getString("uml.class.stereotype.visibility"));
        diagram.addStyleMap("attribute.compartment.visibility", AppContext.preferences.getString("uml.class.attribute_visibility"));
        diagram.addStyleMap("operation.compartment.visibility", AppContext.preferences.getString("uml.class.method_visibility"));
        // The enumeration compartment keys are set only on diagrams whose type string is "Class
        // Diagram".
        if ("Class Diagram".equals(diagram.getDiagramType())) {
            diagram.addStyleMap("enum.attribute.compartment.visibility", AppContext.preferences.getString("uml.enumeration.attribute_visibility"));
            diagram.addStyleMap("enum.operation.compartment.visibility", AppContext.preferences.getString("uml.enumeration.method_visibility"));
            diagram.addStyleMap("enum.literal.compartment.visibility", AppContext.preferences.getString("uml.enumeration.literal_visibility"));
            diagram.addStyleMap("enum.literal.value.visibility", AppContext.preferences.getString("uml.enumeration.literal_value_visibility"));
        }
        diagram.addStyleMap("visibility.kind.visibility", AppContext.preferences.getString("uml.class.visibility_kind.visibility"));
        diagram.addStyleMap("association.end.visibility", AppContext.preferences.getString("uml.association_end.visibility_kind.visibility"));
        diagram.addStyleMap("attribute.type.visibility", AppContext.preferences.getString("uml.class.attribute_type_visibility"));
        diagram.addStyleMap("attribute.initial.value.visibility", AppContext.preferences.getString("uml.class.attribute_initial_value_visibility"));
        diagram.addStyleMap("attribute.stereotype.visibility", AppContext.preferences.getString("uml.class.attribute_stereotype_visibility"));
        diagram.addStyleMap("attribute.constraint.visibility", AppContext.preferences.getString("uml.class.attribute_constraint_visibility"));
        diagram.addStyleMap("operation.return.type.visibility", AppContext.preferences.getString("uml.class.method_return_type_visibility"));
        diagram.addStyleMap("operation.parameter.visibility", AppContext.preferences.getString("uml.class.method_param_visibility"));
        diagram.addStyleMap("operation.parameter.type.visibility", AppContext.preferences.getString("uml.class.method_param_type_visibility"));
        diagram.addStyleMap("operation.parameter.directionkind.visibility", AppContext.preferences.getString("uml.class.method_param_direction_visibility"));
        diagram.addStyleMap("operation.stereotype.visibility", AppContext.preferences.getString("uml.class.method_stereotype_visibility"));
        diagram.addStyleMap("operation.constraint.visibility", AppContext.preferences.getString("uml.class.method_constraint_visibility"));
        diagram.addStyleMap("public.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_public_visibility"));
        diagram.addStyleMap("protected.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_protected_visibility"));
        diagram.addStyleMap("package.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_package_visibility"));
        diagram.addStyleMap("private.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_private_visibility"));
        diagram.addStyleMap("public.operation.visibility", AppContext.preferences.getString("uml.class.method_public_visibility"));
        diagram.addStyleMap("protected.operation.visibility", AppContext.preferences.getString("uml.class.method_protected_visibility"));
        diagram.addStyleMap("package.operation.visibility", AppContext.preferences.getString("uml.class.method_package_visibility"));
        diagram.addStyleMap("private.operation.visibility", AppContext.preferences.getString("uml.class.method_private_visibility"));
        diagram.addStyleMap("association.name.direction.visibility", AppContext.preferences.getString("uml.association_name_direction_visibility"));
    }

    /**
     * ダイアグラムに対して、Requirement、TestCaseのVisibilityの初期値を設定する。
     * @param diagram UDiagram
     */
    public static void setRequirementInitialValueVisibility(UDiagram diagram) {
        // Same copying as setInitialValueVisibility, for the requirement and test case display
        // settings.
        diagram.addStyleMap("requirement.compartment.visibility", AppContext.preferences.getString("sysml.requirement.detail_compartment_visibility"));
        diagram.addStyleMap("requirement.text.visibility", AppContext.preferences.getString("sysml.requirement.text_visibility"));
        diagram.addStyleMap("requirement.id.visibility", AppContext.preferences.getString("sysml.requirement.id_visibility"));
        diagram.addStyleMap("testcase.compartment.visibility", AppContext.preferences.getString("sysml.testcase.detail_compartment_visibility"));
    }

     /**
      * ViewElementが分類子上の属性または操作のノードを表すかを返す
      * @param ave ActiveViewElement
      * @return boolean
      */
     public static boolean isFeatureNode(ActiveViewElement ave) {
         // True only for a holder whose element is an attribute or operation shown inside a
         // classifier presentation. A missing holder gives false, and any holder must be a
         // PresentationHolder for the cast.
         PresentationHolder h = (PresentationHolder) ave.getPresentationHolder();
         if (h == null) {
             return false;
         }
         if (!(h.getElement() instanceof UAttribute
                 || h.getElement() instanceof UOperation)) {
             return false;
         }
         if (!(h.getPresentation() instanceof IClassifierPresentation)) {
             return false;
         }
         return true;
     }
	
	
	/**
	 * 選択文字列を生成します。
	 *
	 * @param viewElement シンボルテキストノード
	 * @param textObj テキストオブジェクト
	 */
	public static void setSelectedString(ActiveViewElement viewElement
										,Object textObj) {
		// Fills the in-place editor's text with the editable form of the element behind textObj.
		// Anything that is not a PresentationHolder is ignored. The branches are tried in order
		// and the first match decides, ending with textObj.toString().
		if(!(textObj instanceof PresentationHolder)){
			return;
		}
		
		PresentationHolder pholder = (PresentationHolder)textObj;
		UElement element = pholder.getElement();
		// Tagged values edit their body text, and a missing value shows as empty.
		if(element instanceof UTaggedValue){
			String dataValue = "";
			UTaggedValue ut = (UTaggedValue)element;
			UUninterpreted value = ut.getValue();
			if(value != null){
				dataValue = value.getBody();
			}
			viewElement.setText(dataValue);
		}else{
			// Every holder other than a tagged value must carry a UModelElement for this cast.
			UModelElement element2 = (UModelElement) pholder.getElement();

			if (isFeatureNode(viewElement)){
				String str = "";
				if (element2 instanceof UAttribute){
					// ER attributes take the name that the ER entity presentation shows. If the
					// presentation is not an ER entity one, the text stays empty.
					if (element2 instanceof ERAttribute){
						IUPresentation presentation = pholder.getPresentation();
						if (PresentationUtil.isEREntityPresentation(presentation)) {
							str = ((EREntityPresentation)presentation).getAttributeName((ERAttribute)element2);
						}
					}else if(ClassifierUtil2.isEnumerationLiteral((UElement)element2)){
						//enum literalの場合、"「enumeration」"を作成するために、
						//専用のメソッドを用いる。
						str = ClassifierPresentationUtil.getFullSignatureEnumerationLiteralString((UAttribute)element2);
					}else{
						str = ClassifierPresentationUtil .getFullSignatureAttrString( ClassifierPresentationUtil.getPropertyInfo( (UAttribute)element2 ) ,true );
					}
				}else if(element2 instanceof UOperation){
					str 
					= ClassifierPresentationUtil.getFullSignatureMethodStr( ClassifierPresentationUtil.getOperationInfo( (UOperation)element2 )
																			, true );
				}else{
					str = textObj.toString();
				}
				viewElement.setText(str);
			}else if(element2 instanceof UInstance){
				// Instances show as "name : Type" using their first classifier, or "name : " when
				// they have none.
				Object base = null;
				UInstance instance = (UInstance)element2;
				if (instance.getAllClassifiers() != null && !instance.getAllClassifiers().isEmpty()) {
					base = instance.getAllClassifiers().get(0);
				}
				viewElement.setText(formatNameAndType(element2, base));
			}else if(element2 instanceof UClassifierRole){
				UClassifierRole role = (UClassifierRole)element2;
				UClassifier base = role.getBase();
				viewElement.setText(formatNameAndType(role, base));
			}else if(element2 instanceof UClassifierTemplateParameter){
				UClassifierTemplateParameter param = (UClassifierTemplateParameter)element2;
				viewElement.setText(param.getOwnedParameteredElement().getNameString());
			}else if(element2 instanceof UObjectFlowState){
				UObjectFlowState objectFlow = (UObjectFlowState)element2;
				// Data stores and external entities edit only the classifier name from their
				// classifier-in-state type, without the object node's own name.
				if (ClassifierUtil2.isDataStore((UModelElement)objectFlow)) {
					String str = "";
					UClassifierInState cInState = (UClassifierInState)objectFlow.getType();
					if (cInState != null) {
						UClassifier cls = cInState.getType();
						if (cls != null) {
							str += cls.getNameString();
						}
					}
					viewElement.setText(str);
				}
				else if(ClassifierUtil2.isExternalEntity((UModelElement)objectFlow)){
					String str = "";
					UClassifierInState cInState = (UClassifierInState)objectFlow.getType();
					if (cInState != null) {
						UClassifier cls = cInState.getType();
						if (cls != null) {
							str += cls.getNameString();
						}
					}
					viewElement.setText(str);
				}
				else if (isObjectNodeOrdering(pholder.getPresentation())) {
					// The ordering, upper bound, effect and stream labels edit the body of their
					// tagged value, empty when it is unset. The control label shows "control" or
					// nothing.
					UTaggedValue ut = ClassifierUtil2.getOrderingTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeUpperBound(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getUpperBoundTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeControl(pholder.getPresentation())) {
					boolean v =
						SimpleObjectFlowState.getControlValue(
								ClassifierUtil2.getControlTaggedValue(objectFlow));
					if (v) {
						viewElement.setText("control");
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeEffect(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getEffectTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeStream(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getStreamTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else {
					UClassifier base = null;
					UClassifierInState state = (UClassifierInState)objectFlow.getType();
					if(state != null){
						base = state.getType();
					}
					viewElement.setText(formatNameAndType(objectFlow, base));
				}
			} else if(element2 instanceof UAssociationEnd
							&& pholder.getKey() != null
							&& pholder.getKey().equals("Multiplicity")){
				// The multiplicity label of an association end edits the range string built from
				// all of its ranges.
				List lis = ((UAssociationEnd)element2).getMultiplicity().getMultiplicityRanges();
				UMultiplicityRange[] ranges = new UMultiplicityRange[lis.size()];
				lis.toArray(ranges);
				viewElement.setText(UMultiplicityRange.toRangeString(ranges));
			}else if(element2 instanceof UProperty && pholder.getPresentation() instanceof IPartPresentation){
				viewElement.setText(getSelectedPartString((UProperty)element2));
			}else if(element2 instanceof UAttributeLink){
				UAttributeLink attributeLink = (UAttributeLink)element2;
				viewElement.setText(attributeLink.getValue().getNameString());
			}
			else if(isRequirementID(pholder)){
				// Requirement ID and text labels, and DFD ID and operator labels, are recognised
				// by the holder key; see isRequirementID and isDFDID.
				viewElement.setText(getModelId(pholder.getPresentation().getModel()));
			}
			else if(isRequirementText(pholder)){
				viewElement.setText(getModelText(pholder.getPresentation().getModel()));
			}
			else if(isDFDID(pholder)){
				viewElement.setText(ClassifierUtil2.getDFDId(pholder.getPresentation().getModel()));
			}
			else if(isDFDOperator(pholder)){
				viewElement.setText(ClassifierUtil2.getDFDOperator(pholder.getPresentation().getModel()));
			}
			else if (element2 instanceof EREntity) {
				IUPresentation presentation = pholder.getPresentation();
				if (PresentationUtil.isEREntityPresentation(presentation)) {
					viewElement.setText(((EREntityPresentation)presentation).getName());
				}

			}
			else if(element2 instanceof UPort){
				UPort port = (UPort)element2;
				viewElement.setText(getSelectedString(port));
			}
			else{
				viewElement.setText(textObj.toString());
			}
		}
	}

	/**
	 * Command生成時に属性の局所取得に使用したUModelElementより、
	 * 名前とtypeを整形します。
	 */
	private static String formatNameAndType(UModelElement contrast
										,Object baseObj) {

		// The result always contains " : ", and the type part is added only when baseObj is a
		// classifier. Example: instance o of Order gives "o : Order"; with no type, "o : ".
		String result = "";
		if (contrast != null && contrast.getNameString() != null) {
			result += contrast.getNameString();
		}
		result += " : ";
		if(baseObj instanceof UClassifier){
			result += getNameString(baseObj);
		}
		return result;
	}
	
	/**
	 * ポートの選択文字列を取得する。
	 *
	 * @param port
	 */
	public static String getSelectedString(UPort port) {

		// Example: port p with no type and no modifier gives "p : UnknownType" followed by the
		// bracketed multiplicity from the simple port wrapper. A null port gives "".
		if (port == null) {
			return "";
		}

		String result = "";
		result = formatNameAndType(port, port.getType());
		if (port.getType() == null) {
		    result = result + "UnknownType";
		}
		result += port.getTypeModifier();
		result += ((SimplePort)SimpleUmlUtil.getSimpleUml(port)).getMultiplicityStringWithBrackets();
		return result;
	}

	/**
	 * 部品の選択文字列を取得します。
	 *
	 * @param prop UProperty
	 * @return String
	 */
	public static String getSelectedPartString(UProperty prop) {
		// The pieces come in this order: visibility and a space, stereotypes, name, " : ", type,
		// type modifier, bracketed multiplicity, " = initial" when the initial value is not empty,
		// and constraints. A property whose simple wrapper is not a SimpleProperty gives "".
		if(prop ==null ){
			return "";
		}
		if(!(SimpleUmlUtil.getSimpleUml(prop)
			instanceof SimpleProperty)){
			return "";
		}
		SimpleProperty sProp
		= (SimpleProperty)SimpleUmlUtil.getSimpleUml(prop);

		String result = "";
		result += PresentationUtil
		.getVisibilityKindString(sProp.getVisibility()) + " ";

		List list = prop.getStereotypes();

		if(list != null){
			result += PresentationUtil.getStereotypesString(list);
		}

		result += prop.getNameString();

		result += " : ";
		result += sProp.getTypeString();

		result += prop.getTypeModifier();

		result += sProp.getMultiplicityStringWithBrackets();

		String initVal = sProp.getInitialValue() ;
		if (initVal != null
				&& !initVal.isEmpty()) {
			result += " = " +  initVal ;
		}

		list = prop.getConstraints();
		if(list != null){
			result += PresentationUtil.getConstraintsString(list);
		}

		return result;
	}
	
	/**
	 * コンテキストのNameとtypeを比較します。
	 *
	 * @param text 入力テキスト
	 * @param contrast コンテキストUModelElement
	 * @param base 比較対象の型
	 * @return boolean 名前またはtypeが同じ場合はないため、修正されたみなす場合 true
	 */
	private static boolean isNameAndTypeModified(String text
			, UModelElement contrast
			, UClassifier base) {
		// Splits at the last ':' into a name and a type, trims both, and compares them with the
		// element's name and the base type's name; without ':' the type part is "". Example: for
		// role r of Foo, "r : Foo" is unchanged and "r" is modified. For a role with no base, "r"
		// is unchanged, because getNameString(null) is "".
		String name = text.trim();
		String baseStr = "";
		//":"を提供した場合はtypeを比較したい
		int index = text.lastIndexOf(":");//最後を取得
		if (index != -1)	//見つかる場合
		{
			name = text.substring(0, index).trim();
			baseStr = text.substring(index + 1).trim();
		}

		String baseDataType  = getNameString(base);

		if (name.equals(contrast.getNameString())
				&& baseStr.equals(baseDataType)) {
			return false;
		}
		return true;
	}

	/**
	 * ライフラインが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param role ライフライン
	 * @return boolean ライフラインが修正された場合はtrue
	 */
	public static boolean isLifeLineModified(String text
			, UClassifierRole role) {

		// A lifeline is compared against its base classifier, which may be null.
		UClassifier base = role.getBase();

		return isNameAndTypeModified(text, role, base);
	}

	/**
	 * オブジェクトフローステートが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param objectFlow オブジェクトフローステート
	 * @return boolean オブジェクトフローステートが修正された場合はtrue
	 */
	public static boolean isObjectFlowStateModified(String text
			, UObjectFlowState objectFlow) {

		// The type must be a classifier-in-state, or null; the base is the classifier inside it.
		UClassifier base = null;
		UClassifierInState state = (UClassifierInState)objectFlow.getType();
		if(state != null){
			base = state.getType();
		}
		return isNameAndTypeModified(text, objectFlow, base);
	}

	/**
	 * データフローのオブジェクトフローステートが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param objectFlow オブジェクトフローステート
	 * @return boolean オブジェクトフローステートが修正された場合はtrue
	 */
	public static boolean isDFDObjectFlowStateModified(String text
			, UObjectFlowState objectFlow) {

		// Compares the raw text with the classifier name exactly, with no trimming and no ':'
		// split, because data store labels show the type name only.
		String dataValue = "";
		UClassifierInState state = (UClassifierInState)objectFlow.getType();
		if(state != null){
			UClassifier cls = state.getType();
			if(cls != null){
				dataValue = cls.getNameString();
			}
		}
		if(text.equals(dataValue)){
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * TaggedValueが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param tagValue TaggedValue
	 * @return boolean TaggedValueが修正された場合はtrue
	 */
	public static boolean isTaggedValueValueModified(String text
			, UTaggedValue tagValue) {
		// Exact comparison; a missing value counts as the empty string.
		String dataValue = "";
		UUninterpreted value = tagValue.getValue();
		if(value != null){
			dataValue = value.getBody();
		}
		if(text.equals(dataValue)){
			return false;
		}
		return true;
	}

	/**
	 * オブジェクトが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param instance インスタンス
	 * @return boolean インスタンスが修正された場合はtrue
	 */
	public static boolean isInstanceModified(String text
												,UInstance instance) {

		// The instance is compared against its first classifier only.
		List classifiers = instance.getAllClassifiers();
		UClassifier baseCls = null;
		if(classifiers != null && !classifiers.isEmpty()){
			baseCls = (UClassifier)classifiers.get(0);
		}
		return isNameAndTypeModified(text, instance, baseCls);
	}

	/**
	 * []つきテキストから[]とったもの返します。
	 *
	 * @param text [][]つきテキスト
	 * @return String []抜き文字列
	 */
	public static String removeMiddleBracket(String text){
		// Trims, then removes at most one leading "[" and one trailing "]", each on its own:
		// "[1..*]" gives "1..*", "[[x]]" gives "[x]", and "x]" gives "x".
		String resultStr = text.trim();
		if(resultStr.startsWith("[")){
			resultStr = resultStr.substring(1);
		}
		if(resultStr.endsWith("]")){
			resultStr = resultStr.substring(0,resultStr.length()-1);
		}
		return resultStr;
	}

	/**
	 * サブアクティビティステートの名前が修正されたかどうか調べます。
	 *
	 * @param text 名前文字列
	 * @param contrast サブアクティビティステート
	 * @return boolean サブアクティビティステートの名前が修正された場合はtrue
	 */
	public static boolean isSubactivityStateModified(String text,
			UModelElement contrast) {
		// Exact, case-sensitive comparison; contrast must be a USubactivityState.
		String clip = ((USubactivityState)contrast).getNameString();
		if(clip.equals(text)){
			return false;
		}
		return true;
	}

	/**
	 * 渡された　Object を表示する　TreeNode を 表示する
	 * Structure View でTreeNode を表示状態に
	 * する
	 * @param tgt_obj showElement
	 * @param showView このメソッド呼び出しでStructure View
	 *     を切り替え表示するかどうかのflag
	 */
	public static void showTreeNodeInStructureView(Object tgt_obj,boolean showView ) {
		showTreeNodeInView( "structure view",tgt_obj,showView);
	}

	/**
	 * Hierarchy View でTreeNode を表示
	 * @param tgt_obj showElement
	 * @param showView このメソッド呼び出しでHierarchy View
	 *     を切り替え表示するかどうかのflag
	 */
	public static void showTreeNodeInHierarchyView(Object tgt_obj,boolean showView ) {
		showTreeNodeInView( "hierarchy_view",tgt_obj,showView);
	}

	/**
	 * tgt_obj ｗ表示対象
	 * view_name　は  "structure view" or "hierarchy_view"
	 * showView は この実行で閉じてたTreeに切り替えるかどうかの
	 * flag
	 */
	private static void showTreeNodeInView(String view_name,Object tgt_obj, boolean showView) {

		// Selects the tab for the named view, then asks that view's controller to reveal the node.
		// A missing main frame does nothing.
		EditorView pv = AppContext.viewManager.getMainFrame();
		if(pv == null){
			return;
		}

		ViewModeController _ptc = null;
		if(view_name.equals("structure view")){
			pv.selectTab(pv.getStructureTab());
			_ptc = pv.getStructureController();
		}else if(view_name.equals("hierarchy_view")){
			pv.selectTab(pv.getHierarchyTab());
			_ptc = pv.getHierarchyController();
		}

		// When the side pane is collapsed and showView is set, the divider is moved to proportion
		// 0.32 so the tree becomes visible. An unknown view name only gets this divider change.
		if(isHide() && showView){
			AppContext.viewManager.getMainFrame().getDividerPane().setDividerLocation(0.32);
		}
		if(_ptc != null){
			_ptc.showNode(tgt_obj);
		}
	}

	/**
	 * Hide判定を行います。
	 * @return  true ... Viewが閉じている。
	 *          false... Viewがは開いている。
	 */
	public static boolean isHide() {
		// The pane counts as collapsed when the divider sits less than 10 units from its start.
		return AppContext.viewManager.getMainFrame().getDividerPane().getDividerLocation() < 10.0;
	}

	/**
	 * 匿名型で型をバインドします。
	 *
	 * @param string 型指定文字列
	 * @param tgtCls 型指定時のコンテキストになるクラス
	 * @return UClassifier
	 * @throws CancelException
	 */
	public static UClassifier createAnonymousBoundClassAsType(String string
															,UClassifier tgtCls)throws CancelException {
		return createAnonymousBoundClassAsType(string, tgtCls, null);
	}

 /**
	* 無名型で型をバインド...に必要なデータの処理を行います。
	*
	* @param string 型指定文字列
	* @param tgtCls 型指定時のコンテキストになるクラス
	* @param nsHint 名前空間ヒント
	* @return UClassifier
	*/
	public static UClassifier createAnonymousBoundClassAsType(String string,
															UClassifier tgtCls,
															String nsHint)throws CancelException {

		// Parses "Name<args>", so text without a matching pair of angle brackets gives null.
		// Example: "List<Item>" gives the name "List" and the actuals ["Item"].
		String[][] split = splitNameAndActualType(string);
		if(split == null){
			return null;
		}

		String name = split[0][0].trim();

		String[] types = split[1];

		// Nested template arguments are turned into their binding text first, creating anonymous
		// bound classes as needed. A CancelException from a dialog is passed on to the caller.
		String[] resolvedTypes = resolveAnonymousTypeNames(types);
		if(resolvedTypes.length == 0){
			return null;
		}

		//型チェックのためClassifierを取得します。
		UClassifier tempClassifier = getSelectedTemplateClass(name, types.length, nsHint);
		// The template class has at least as many parameters as there are actuals: it is found,
		// chosen by the user, or created with that many parameters.
		if(tempClassifier == null){
			return null;
		}

		List tmpbleList
			= tempClassifier.getOwnedTemplateSignature().getOwnedParameters();
		UNamespace ns = null;
		if (nsHint != null) {
			ns = getNamespace(nsHint);
		}

		// When every template parameter is typed by a primitive, the raw actual strings are bound
		// in order as expressions. An empty parameter list also passes this test.
		if(allParametersPrimitive(tmpbleList) ){
			Object[][] objects = new Object[types.length][2];
			for (int i = 0; i < types.length; i++) {
				objects[i][0] = types[i];
			}
			return createAnonymousBoundClass(tempClassifier, objects, ns);
		}


		// Second attempt: the actuals name the context class's own template parameters. For
		// example, inside Box<T> the text List<T> binds List's parameter to T.
		Object[][] argsArray = buildTemplateBindings(tgtCls, tmpbleList, resolvedTypes);
		if(argsArray != null){
			return createAnonymousBoundClass(tempClassifier, argsArray, ns);
		}

		// Last attempt: actuals are resolved to primitives, existing classifiers or newly created
		// classes. Null means the user declined the creation or the count did not fit.
		argsArray = resolveTemplateActuals(tmpbleList, resolvedTypes, nsHint);
		if(argsArray == null){
			return null;
		}

		return createAnonymousBoundClass(tempClassifier, argsArray, ns);
	}

	/**
	 * 配列文字列を無名型で型をバインド...のカンマ形式に整形します。
	 *
	 * @param tparamsList 配列文字列
	 * @return String
	 */
	private static String joinWithComma(List tparamsList) {
		// The list entries must be strings for the array conversion.
		return joinWithComma((String[]) tparamsList.toArray(new String[0]));
	}

	/**
	 * 文字列配列を無名型で型をバインド...のカンマ形式に整形します。
	 *
	 * @param types 配列文字列
	 * @return String
	 */
	private static String joinWithComma(String[] types) {
		// Null entries are skipped. Example: ["A", "B"] gives "A,B".
		StringBuilder ret = new StringBuilder();
		for(int i = 0 ;i < types.length ;i++){
			if(types[i] == null){
				continue;
			}
			ret.append(types[i]);
			if(i != (types.length -1)){
				ret.append(",");
			}
		}
		return ret.toString();
	}

	/**
	 * 無名型で型をバインド...用の型表現を構築します。
	 *
	 * @param tparamsList パラメータリスト
	 * @param nsHint 名前空間ヒント
	 * @return Object[][]
	 */
	private static Object[][] buildTypeExpressions(List tparamsList
			, String nsHint) {
		return buildTypeExpressions((String[]) tparamsList.toArray(new String[0])
				, nsHint);
	}

	/**
	 * 無名型で型をバインド...用の型表現を構築します。
	 *
	 * @param types パラメータ配列
	 * @return Object[][]
	 * @param nsHint 名前空間ヒント
	 */
	private static Object[][] buildTypeExpressions(String[] types, String nsHint) {
		// Produces one row per string: [TypeExpression, modifier]. The nsHint namespace is
		// resolved once, and missing path segments are created.
		Object[][] rt = new Object[types.length][2];
		JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
		UNamespace namespace = getNamespace(nsHint);
		for (int i = 0; i < types.length; i++) {
			// Null, "" and "?" leave an empty row, which addTemplateBinding later skips.
			if (types[i] == null || types[i].equals("") || types[i].equals("?")) {
				rt[i][0] = null;
				continue;
			}
			String tmp = types[i];// 型式文字列を退避
			int depth = TypeExpression.getArrayDimension(tmp);
			tmp = TypeExpression.getTypeName(tmp);
			String tmodifier = getTypeModifierString(tmp);
			String typeOnly = tmp.substring(0,
					tmp.length() - tmodifier.length());
			// typeOnlyにClassifierがあるかチェック
			UClassifier cls = DefaultNamespaceProvider.findClassifier(namespace, typeOnly);
			if (cls == null) {
				// Classifierがない場合、新規Classを作成する。
				cls = createNewClassModel(namespace, typeOnly);
			}
			if (cls != null) {
				rt[i][0] = new TypeExpression(cls, depth);
				rt[i][1] = tmodifier;
			}
		}
		return rt;
	}


  /**
   * 引数で指定した型名がプリミティブ型の場合に、その型の分類子を返します。
   *
   * @param type 型
   * @return 型
   */
  public static UClassifier getPrimitiveType(String type) {
    // Matches against each JUPrimitive constant's toString(), and the first equal constant wins.
    // Unknown names give null.
    if (JUPrimitive.BOOLEAN.toString().equals(type)) {
      return JUPrimitive.BOOLEAN;
    } else if (JUPrimitive.BOOL.toString().equals(type)) {
      return JUPrimitive.BOOL;
    } else if (JUPrimitive.BYTE.toString().equals(type)) {
      return JUPrimitive.BYTE;
    } else if (JUPrimitive.CHAR.toString().equals(type)) {
      return JUPrimitive.CHAR;
    } else if (JUPrimitive.DECIMAL.toString().equals(type)) {
      return JUPrimitive.DECIMAL;
    } else if (JUPrimitive.DOUBLE.toString().equals(type)) {
      return JUPrimitive.DOUBLE;
    } else if (JUPrimitive.FLOAT.toString().equals(type)) {
      return JUPrimitive.FLOAT;
    } else if (JUPrimitive.INT.toString().equals(type)) {
      return JUPrimitive.INT;
    } else if (JUPrimitive.LONG.toString().equals(type)) {
      return JUPrimitive.LONG;
    } else if (JUPrimitive.OBJECT.toString().equals(type)) {
      return JUPrimitive.OBJECT;
    } else if (JUPrimitive.SBYTE.toString().equals(type)) {
      return JUPrimitive.SBYTE;
    } else if (JUPrimitive.SHORT.toString().equals(type)) {
      return JUPrimitive.SHORT;
    } else if (JUPrimitive.STRING.toString().equals(type)) {
      return JUPrimitive.STRING;
    } else if (JUPrimitive.UNIT.toString().equals(type)) {
      return JUPrimitive.UNIT;
    } else if (JUPrimitive.ULONG.toString().equals(type)) {
      return JUPrimitive.ULONG;
    } else if (JUPrimitive.USHORT.toString().equals(type)) {
      return JUPrimitive.USHORT;
    } else if (JUPrimitive.SIGNED_CHAR.toString().equals(type)) {
      return JUPrimitive.SIGNED_CHAR;
    } else if (JUPrimitive.UNSIGNED_CHAR.toString().equals(type)) {
      return JUPrimitive.UNSIGNED_CHAR;
    } else if (JUPrimitive.UNSIGNED_SHORT.toString().equals(type)) {
      return JUPrimitive.UNSIGNED_SHORT;
    } else if (JUPrimitive.SHORT_INT.toString().equals(type)) {
      return JUPrimitive.SHORT_INT;
    } else if (JUPrimitive.SIGNED_SHORT_INT.toString().equals(type)) {
      return JUPrimitive.SIGNED_SHORT_INT;
    } else if (JUPrimitive.UNSHORT_INT.toString().equals(type)) {
      return JUPrimitive.UNSHORT_INT;
    } else if (JUPrimitive.SIGNED_INT.toString().equals(type)) {
      return JUPrimitive.SIGNED_INT;
    } else if (JUPrimitive.UNSIGNED_INT.toString().equals(type)) {
      return JUPrimitive.UNSIGNED_INT;
    } else if (JUPrimitive.UNSIGNED_LONG.toString().equals(type)) {
      return JUPrimitive.UNSIGNED_LONG;
    } else if (JUPrimitive.LONG_INT.toString().equals(type)) {
      return JUPrimitive.LONG_INT;
    } else if (JUPrimitive.SIGNED_LONG_INT.toString().equals(type)) {
      return JUPrimitive.SIGNED_LONG_INT;
    } else if (JUPrimitive.UNSIGNED_LONG_INT.toString().equals(type)) {
      return JUPrimitive.UNSIGNED_LONG_INT;
    } else if (JUPrimitive.LONG_DOUBLE.toString().equals(type)) {
      return JUPrimitive.LONG_DOUBLE;
    } else if (JUPrimitive.WCHAR_T.toString().equals(type)) {
      return JUPrimitive.WCHAR_T;
    } else if (JUPrimitive.LONG_LONG.toString().equals(type)) {
      return JUPrimitive.LONG_LONG;
    } else if (JUPrimitive.UNSIGNED_LONG_LONG.toString().equals(type)) {
      return JUPrimitive.UNSIGNED_LONG_LONG;
    } else if (JUPrimitive.WCHAR.toString().equals(type)) {
      return JUPrimitive.WCHAR;
    } else if (JUPrimitive.OCTET.toString().equals(type)) {
      return JUPrimitive.OCTET;
    } else if (JUPrimitive.ANY.toString().equals(type)) {
      return JUPrimitive.ANY;
    } else if (JUPrimitive.SEQUENCE.toString().equals(type)) {
      return JUPrimitive.SEQUENCE;
    } else if (JUPrimitive.WSTRING.toString().equals(type)) {
      return JUPrimitive.WSTRING;
    } else if (JUPrimitive.FIXED.toString().equals(type)) {
      return JUPrimitive.FIXED;
    } else if (JUPrimitive.NATIVE.toString().equals(type)) {
      return JUPrimitive.NATIVE;
    } else {
      return null;
    }
  }

  /**
   * プリミティブ型のセットを返します。
   *
   * @return プリミティブ型のセット
   */
  public static Set getPrimitiveTypes() {
    // Collects the primitive classifiers for the type names of each enabled language. When no
    // language is enabled, the UML list is used.
    Set types = new HashSet();
    PrimitiveTypeNames appInfo = PrimitiveTypeNames.getInstance();

    // Java 言語の場合
    if (ClassifierUtil2.isJava()) {
      String[] javaTypes = appInfo.getJavaTypeNames();
      for (String type : javaTypes) {
        types.add(getPrimitiveType(type));
      }
    }

    // C++ 言語の場合
    if (ClassifierUtil2.isCpp()) {
      String[] cppTypes = appInfo.getCppTypeNames();
      for (String type : cppTypes) {
        types.add(getPrimitiveType(type));
      }
    }

    // CORBA IDL 言語の場合
    if (ClassifierUtil2.isIdl()) {
      String[] idlTypes = appInfo.getIdlTypeNames();
      for (String type : idlTypes) {
        types.add(getPrimitiveType(type));
      }
    }

    // 何もない場合(UML)
    if (!ClassifierUtil2.isCpp()
        && !ClassifierUtil2.isIdl()
        && !ClassifierUtil2.isJava()) {
      String[] umlTypes = appInfo.getUmlTypeNames();
      for (String type : umlTypes) {
        types.add(getPrimitiveType(type));
      }
    }

    // VOID is added in every case, on top of the language lists.
    types.add(JUPrimitive.VOID);
    return types;
  }

  /**
   * 既知のテンプレートパラメータと実引数の配列から、
   * フレームワークの構造に適合する TypeExpression の配列を返します。
   * また、実引数の要素とテンプレートパラメータ配列の要素との対応関係を、
   * 実引数の要素で指定された型の修飾子（*、&、**[]等）から逆引きして返します。
   *
   * @param templateParams テンプレートパラメータの配列
   * @param actualTypes String 型の実引数配列
   * @param elementOwnerName 引数となる型が所属するモデル要素
   * @return 修正後のパラメータ配列と修正配列の添字の対応関係
   */
  private static Object[][] resolveTemplateActuals(List templateParams,
          String[] actualTypes, String elementOwnerName) {

    // Builds rows [type, modifier] lined up with actualTypes: a primitive or existing classifier
    // becomes a TypeExpression with the array dimension, a name for a primitive-typed parameter
    // stays a string, "?" and "" become "?", and unknown names are collected for creation.
    // templateParams is read at the same index, so it must be at least as long as actualTypes.
    Object[][] actuals = new Object[actualTypes.length][2];

    //生成する型のリスト
    List newTypeList = new ArrayList();
    for (int i = 0; i < actualTypes.length; ++i) {
      if (!"?".equals(actualTypes[i]) && !"".equals(actualTypes[i])) {
        int dim = TypeExpression.getArrayDimension(actualTypes[i]);
        String typeName = TypeExpression.getTypeName(actualTypes[i]);
        String modifier = getTypeModifierString(typeName);
        typeName = typeName.substring(0, typeName.length() - modifier.length());
        UClassifier type = getPrimitiveType(typeName); //プリミティブ型検索
        if (type == null) {
          type = getClassifierByFullName(typeName);
        }

        // The parameter at the same index decides whether an unresolved name may stay a plain
        // string; this only works when parameter i is the one meant for actual i.
        UTemplateParameter param = (UTemplateParameter) templateParams.get(i);
        if (type instanceof UClassifier) {
          actuals[i][0] = new TypeExpression(type, dim);
          actuals[i][1] = modifier;
        } else if (param.getParameterType() instanceof UPrimitive) {
          actuals[i][0] = typeName;
          actuals[i][1] = modifier;
        } else {
          newTypeList.add(actualTypes[i]);
        }
      } else {
        actuals[i][0] = "?";
      }
    }

    // 新規クラス生成のダイアログを表示する
    if (newTypeList.size() > 0) {
      // 名前に一致した型が存在しない場合は、それを生成する
      if (doCreateNewClassForType(joinWithComma(newTypeList),
          "new_class_for_actual_parameter.message")) {
        //分類子生成処理とモデルの紐付け(ダイアログで OK した場合)
        Object[][] newTypes =
          buildTypeExpressions(newTypeList, elementOwnerName);
        // After the user agrees, the created types fill the still-empty rows in order, which
        // matches the order in which the names were collected.
        Object type = null;
        Object modifier = null;
        for (int i = 0; i < newTypes.length; ++i) {
          type = newTypes[i][0]; //iと１対１対応のnewTypeListのデータに対応させる
          modifier = newTypes[i][1];

          //実引数配列に該当するTemplateParameterが存在しないnullを埋める
          for (int j = 0; j < actuals.length; ++j) {
            if (actuals[j][0] == null) {
              actuals[j][0] = type;
              actuals[j][1] = modifier;
              break;
            }

          }
        }
      } else {
        //処理をキャンセルする場合 null を返す
        actuals = null;
      }
    }

    //処理をキャンセルでない場合
    if (actuals != null && newTypeList.size() < actualTypes.length) {
      //名前からクラスの種類で分類する（新しく生成された型定義はすでに分類することができる）
      actuals = matchActualsToNames(actualTypes, actuals);
    }

    // When at least one actual was already known, matchActualsToNames has reordered the rows by
    // name. fillBindingSlots then maps the rows onto template parameters, with positional fallback
    // switched on.
    if (actuals == null) {
      return null;
    } else {
      //TemplateParameterの数合わせ
      return fillBindingSlots(templateParams, actuals, actualTypes.length, true);
    }

  }

  /**
   * 型文字列からポインター修飾子等の文字列のみ抽出し返します。
   * @param typeName 型文字列
   * @return 型文字列の修飾部分
   */
  public static String getTypeModifierString(String typeName) {
    //修飾子を検索
    int index = -1;
    // Only a trailing "**", "*" or "&" counts, checked in that order so "**" is not split into a
    // single star. Examples: "int**" gives "**", "Foo&" gives "&", "Foo*&" gives "&", and "Foo"
    // gives "".
    if (typeName.endsWith("**")) {
      index = typeName.lastIndexOf("**");
    } else if (typeName.endsWith("*")) {
      index = typeName.lastIndexOf("*");
    } else if (typeName.endsWith("&")) {
      index = typeName.lastIndexOf("&");
    }

    return (index >= 0) ? typeName.substring(index) : "";
  }

  /**
   * 実引数の名前配列と型配列から名前から型への対応関係を取り決めます
   * @param actualTypes 実引数の名前配列
   * @param types 実引数の型配列
   * @return 実引数の名前で分類された新しい型の配列
   */
  private static Object[][] matchActualsToNames(String[] actualTypes,
          Object[][] types) {

    //分類子配列(修正版)
    Object[][] actuals = new Object[actualTypes.length][2];
    //分類子(UClassifier)のリスト(重複チェック用)
    List classifierList = new ArrayList();

    //&、* の修飾子は無視
    //型の並びが変わる可能性があるため、実引数書式でループを回してみる
    for (int i = 0; i < actualTypes.length; ++i) {

      // For each actual in turn, takes the first row whose classifier name, anonymous binding text
      // or string form equals the actual's name without its modifier. A row already taken by
      // another position is skipped unless it sits at the same index. Unmatched positions stay
      // null.
      String typeName = TypeExpression.getTypeName(actualTypes[i]);
      String modifier = getTypeModifierString(typeName);

      //修飾子分だけ減らした型名を取得
      typeName = typeName.substring(0, typeName.length() - modifier.length());

      for (int j = 0; j < types.length; ++j) {
        //分類子
        UClassifier classifier = null;
        if (types[j][0] instanceof UClassifier) {
          classifier = (UClassifier) types[j][0];
        } else if (types[j][0] instanceof TypeExpression) {
          classifier = ((TypeExpression) types[j][0]).getClassifier();
        }

        //分類子でない場合は、Stringとして処理
        if (classifier == null) {
          if (types[j][0].toString().equals(typeName)) {
            if (!classifierList.contains(types[j][0]) || i == j) {
              classifierList.add(types[j][0]);
              actuals[i][0] = types[j][0];
              actuals[i][1] = types[j][1];
              break; //内側ループを抜ける
            }
          }
        } else {
          //実引数配列と同じ名前の場合
          if (classifier.getNameString().equals(typeName)
              || (classifier != null
              && ClassifierUtil.isAnonymousBoundClass(classifier)
              && getAnonymousBoundClassInfo(classifier).equals(typeName))) {
            //分類されていない場合 or 同じ位置の場合
            if (!classifierList.contains(classifier) || i == j) {
              classifierList.add(classifier);
              actuals[i][0] = types[j][0];
              actuals[i][1] = types[j][1];
              break; //内側ループを抜ける
            }
          }

        }
      }
    }
    return actuals;
  }

  /**
   * 既存のテンプレート型を取得します。
   *
   * @param className テンプレート型名
   * @param paramSize テンプレートの数
   * @param projectID プロジェクトID
   * @return テンプレート型
   * @exception CancelException 選択が中断された場合
   */
  public static UClassifier getSelectedTemplateClass(String className,
          int paramSize, String projectID)
          throws CancelException {

    // One candidate is used directly. Returns null only when no candidate list is produced.
    List selectedClassifiers =
      findTemplateClasses(className, paramSize, projectID);
    if (selectedClassifiers == null || selectedClassifiers.size() == 0) {
      return null;
    } else {
      UClassifier type = null;
      if (selectedClassifiers.size() == 1) {
        type = (UClassifier) selectedClassifiers.get(0);
      } else {
        // In entity-store or batch mode no dialog can be shown, so the first candidate is taken.
        if (AppContext.isEntityStoreEnabled() ||
            AppContext.batchMode) {
          //先頭の要素を選択
          type = (UClassifier) selectedClassifiers.get(0);
        } else {
          // The current view's component must be a MainPanel, which supplies the dialog's owner
          // window. Any result other than OK throws CancelException.
          JFrame frame =
            (JFrame) ((MainPanel) AppContext.viewManager
            .getCurrentView().getComponent()).getMainWindow();

          TemplateClassSelectDialog selectDialog =
            new TemplateClassSelectDialog(frame, selectedClassifiers);
          selectDialog.setVisible(true);

          //選択されなかった場合は中断
          if (selectDialog.getResult() != TemplateClassSelectDialog.OK) {
            throw new CancelException();
          }
          type = selectDialog.getSelectedType();
        }
      }
      return type;
    }
  }

  /**
   * 既存のテンプレート型のパラメーターと実引数の対応表を返します。
   *
   * @param type テンプレート
   * @param actuals 実際のテンプレート引数の一覧
   * @param actualTypes 実引数配列
   * @return バインディングされるテンプレートパラメーターの順序
   */
  private static Object[][] buildTemplateBindings(UClassifier type, List actuals,
          String[] actualTypes) {

    // type is the context class: its own signature's parameters are matched by name to the
    // actuals. Rows hold [context parameter, modifier], and fillBindingSlots then assigns them to
    // the template's parameters by type compatibility, with no positional fallback. A missing
    // context or signature gives null.
    if (type == null) {
      return null;
    }

    UTemplateSignature signature = type.getOwnedTemplateSignature();
    if (signature == null) {
      return null;
    }

    //実引数配列と個数うまくいかない場合はnull
    List typeParams = findTemplateParameters(actualTypes, signature);
    // Every actual must name one of the context's parameters; otherwise this attempt gives up and
    // the caller moves on to resolveTemplateActuals.
    if (typeParams.size() < actualTypes.length) {
      return null;
    }
    Object[][] params = new Object[actualTypes.length][2];
    for (int i = 0; i < typeParams.size(); i++) {

      String modifier = getTypeModifierString(actualTypes[i]);

      params[i][0] = typeParams.get(i);
      params[i][1] = modifier;
    }

    return fillBindingSlots(actuals, params, actualTypes.length, false);
  }

  /**
   * @param actuals 実引数の要素リスト（重複なし）
   * @param paramGrop actuals の内容から、ユーザーが作成した内容で修正したデータ
   * @param actualLength 実際に引数として必要な数
   * @return バインディングされるテンプレートパラメーターの順序
   */
  private static Object[][] fillBindingSlots(List actuals,
          Object[][] paramGrop, int actualLength, boolean isPrimitive) {

    // Result rows are indexed by template parameter position, since actuals here are the
    // template's parameters. Each input row goes to the first unused parameter whose type fits: a
    // string row fits a primitive-typed parameter, and a classifier row fits a parameter whose
    // type object is of the same class as the row's type, or a subclass of it.
    Object[][] nParams = new Object[actuals.size()][2];

    //新しいテンプレートリスト
    List nList = new ArrayList();

    //実引数の数ループ
    for (int i = 0; i < paramGrop.length; i++) {
      Object currentParamType = null;
      UClassifier type = null;

      if (paramGrop[i][0] instanceof UModelElement) {
        UModelElement element = (UModelElement) paramGrop[i][0];
        if (element instanceof UClassifier) {
          type = (UClassifier) element;
        } else {
          type =
            ((UClassifierTemplateParameter) element).getParameterType();
        }
      } else if (paramGrop[i][0] instanceof TypeExpression) {
        type = ((TypeExpression) paramGrop[i][0]).getClassifier();
      }

      //バインドするかときのフラグ
      boolean isAdd = false;

      //TemplateParameterの数分ループ
      for (int j = 0; j < actuals.size(); j++) {
        UClassifierTemplateParameter param =
          (UClassifierTemplateParameter) actuals.get(j);
        //型が適合するパラメーターのみ対象とする
        if ((paramGrop[i][0] instanceof String
            && param.getParameterType() instanceof UPrimitive)
            || (type != null
            && type.getClass().isAssignableFrom(
            param.getParameterType().getClass()))) {
          //既に使用されていた場合、使用しない
          if (!nList.contains(param)) {
            // Once actualLength parameters are bound, the next row stops the scan and the partial
            // table is returned as it is.
            if (nList.size() < actualLength) {
              //バインドして、TemplateParameterリストに追加
              nList.add(param);

              nParams[j][0] = paramGrop[i][0];
              nParams[j][1] = paramGrop[i][1];
              isAdd = true;
              break;
            } else {
              return nParams;
            }
          }
        }
      }
      //追加されなかった場合は同じ位置のパラメーターに割り当てる
      if (!isAdd && isPrimitive) {
        // With positional fallback on, a row that fit nowhere goes to the parameter with its own
        // index.
        Object param = actuals.get(i);
        nList.add(param);

        nParams[i][0] = paramGrop[i][0];
        nParams[i][1] = paramGrop[i][1];
        isAdd = true;
      }

    }
    //実際にテンプレートとして識別されたものと数が合っているか？
    if (nList.size() != actualLength) {
      // The table is accepted only when exactly actualLength parameters were bound. Example
      // without fallback: two actuals that both fit only the first parameter bind one parameter,
      // and the result is null.
      return null;
    }
    return nParams;
  }

  /**
   * 実引数の名前と一致するテンプレートパラメーターを抽出します。
   * @param actualTypes 実引数の名前配列
   * @param signature テンプレートの設定パラメータ
   * @return　識別されたテンプレートパラメーターリスト
   */
  private static List findTemplateParameters(String[] actualTypes,
          UTemplateSignature signature) {
    // For each non-null actual with its modifier removed, adds the first signature parameter whose
    // parametered element has that name. If two actuals name the same parameter, it is added
    // twice.
    List typeParams = new ArrayList();

    // クラス名が一致する分類子を抽出します。
    for (int i = 0; i < actualTypes.length; i++) {
      String paramName = actualTypes[i];
      //null は無視する
      if (paramName == null) {
        continue;
      }

      //修飾子を取得
      String modifier = getTypeModifierString(paramName);

      paramName = paramName.substring(0, paramName.length() - modifier.length());
      List ownedParams = signature.getOwnedParameters();
      //テンプレートのパラメーターと一致するかClassifierで判定
      for (Iterator iterator = ownedParams.iterator(); iterator.hasNext();) {
        UClassifierTemplateParameter param = (UClassifierTemplateParameter)
                iterator.next();
        UClassifier og = (UClassifier) param.getOwnedParameteredElement();
        //実際に一致し、リストに記述されていないもの
        if (og.getNameString().equals(paramName)
                && !typeParams.contains(og)) {
          typeParams.add(param);
          break;
        }
      }
    }
    return typeParams;
  }

  /**
   * テンプレート列のデータ型がすべて基本データ型かどうかを判定します。
   *
   * @param params テンプレート列
   * @return テンプレート列のデータ型がすべて基本データ型の場合
   */
  private static boolean allParametersPrimitive(List params) {
    // An empty parameter list gives true. Every element must be a UClassifierTemplateParameter.
    Iterator iterator = params.iterator();
    while (iterator.hasNext()) {
      UClassifierTemplateParameter templateParam =
        (UClassifierTemplateParameter) iterator.next();
      if (!isPrimitiveParameter(templateParam)) {
        return false;
      }
    }
    return true;
  }

  /**
   * テンプレート列のデータ型が基本データ型かどうかを判定します。
   *
   * @param templateParam テンプレート列
   * @return テンプレート列のデータ型が基本データ型の場合
   */
  private static boolean isPrimitiveParameter(UClassifierTemplateParameter templateParam) {
    // A parameter counts as primitive when the first generalization of its parametered classifier
    // has a primitive supertype; later generalizations are ignored.
    UClassifier type =
      (UClassifier) templateParam.getOwnedParameteredElement();
    List generalizations = type.getGeneralizations();
    if (generalizations != null && !generalizations.isEmpty()) {
      UGeneralization generalization =
        (UGeneralization) generalizations.get(0);
      if (generalization.getSupertype() instanceof UClassifier) {
        if (ClassifierUtil.isPrimitiveType(
          (UClassifier) generalization.getSupertype())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 条件を満たすテンプレートクラスを検索します。
   *
   * @param className テンプレートクラス名
   * @param paramSize テンプレート引数の個数
   * @param projectID プロジェクトID
   * @return 見つかったテンプレートクラスの List
   */
  private static List findTemplateClasses(String className, int paramSize,
          String projectID) {

    // Searches all template classes under the default namespace for the exact name with at least
    // paramSize parameters; for example, asking for Map with 2 also accepts a Map with 3
    // parameters.
    EntityStore doc =
      AppContext.modelManager.getCurrentProject().doc;
    List members = DefaultNamespaceProvider.collectTemplateClasses(
            DefaultNamespaceProvider.getDefaultNamespace(),
            new ArrayList());

    List foundTypes = new ArrayList();
    Iterator iterator = members.iterator();
    while (iterator.hasNext()) {
      UClassifier type = (UClassifier) iterator.next();
      if (type.getNameString().equals(className)) {
        int paramCount =
          type.getOwnedTemplateSignature().getOwnedParameters().size();
        if (paramCount >= paramSize) {
          foundTypes.add(type);
        }
      }
    }

    // 見つからない場合は、新規生成します。
    if (foundTypes.isEmpty()) {
      // When nothing fits, a class is found or created in the namespace given by projectID and
      // topped up with enough parameters, so the list is never empty after this.
      UClassifier templateClass = ensureTemplateClass(
        doc, getNamespace(projectID), className, paramSize);
      foundTypes.add(templateClass);
    }

    return foundTypes;
  }


  /**
   * テンプレートクラスが存在することを保証します。
   * 既存のテンプレートクラスに対しても、大丈夫だが、テンプレートパラメータ変数が引数より多い場合生成はされない
   *
   * @param doc EntityStore
   * @param namespace ネームスペース
   * @param className クラス名
   * @param paramSize 引数の数
   * @return テンプレートクラス
   */
  private static UClassifier ensureTemplateClass(EntityStore doc,
          UNamespace namespace, String className, int paramSize) {

    //プロジェクトで対象となるタイプチェック
    UClassifier templateClass =
      DefaultNamespaceProvider.findClassifier(namespace, className);
    // Only the missing count is added: a class with 1 parameter asked for 3 gets 2 more, and a
    // class with enough gets none. The command runs without showing dialogs.
    if (templateClass == null) {
      templateClass = createNewClassModel(namespace, className);
    }

    int currents = 0;
    //テンプレートが既に定義されている場合
    if (templateClass.getOwnedTemplateSignature() != null) {
      currents = templateClass.getOwnedTemplateSignature().getOwnedParameters().
              size();
    }

    CreateTemplateParameterCommand command =
      new CreateTemplateParameterCommand();
    //UI表示させない
    command.setShowDialog(false);
    for (int i = 0; i < (paramSize - currents); i++) {
      command.create(doc, templateClass);
    }

    return templateClass;
  }

  /**
   * 名前と実引数リストの分離を行い返します。
   * 以降の計算で使用するテンプレートは分離された
   * 型名と型引数文字列を状態確認するものとします。
   *
   * @param  type  型名
   * @return template テンプレートリスト（'<' '>' がない場合は null）
   *
   * typeName & params -->  0:template 1:parameters
   */
  public static String[][] splitNameAndActualType(String type) {

    // Uses the first "<" and the last ">" so nested brackets stay inside the argument text, and a
    // leading ':' is dropped from the name. Example: ":Map<String, List<Integer>>" gives the name
    // "Map" and the arguments ["String", "List<Integer>"].
    String[][] typeNameAndParam = null;

    int rightKakko = type.indexOf("<");
    int leftKakko = type.lastIndexOf(">");

    // Without a "<" that comes before some ">", the result stays null, and callers treat the text
    // as not a template expression.
    if (rightKakko != -1 && leftKakko != -1 && rightKakko <= leftKakko) {
      //テンプレート名を表す文字列を取得
      int start = 0;
      //先頭の ':' を除く
      if (type.indexOf(":") == 0) {
        start = 1;
      }
      typeNameAndParam = new String[2][2];
      typeNameAndParam[0][0] = type.substring(start, rightKakko).trim();
      //実引数の内容を取得
      typeNameAndParam[1] =
        parseActuals(type.substring(rightKakko + 1, leftKakko));

      //空白文字の処理
      for (int i = 0; i < typeNameAndParam[1].length; ++i) {
        if (typeNameAndParam[1][i] != null) {
          typeNameAndParam[1][i] = typeNameAndParam[1][i].trim();
        }

      }
    }
    return typeNameAndParam;
  }

  /**
   * テンプレートモデルのテンプレートリスト文字を解析し、
   * 実引数の文字列配列で返します。
   *
   * @param template テンプレートリスト文字
   * @return 名前リスト文字
   */
  public static String[] parseActuals(String template) {

    // Splits on every comma, then glues pieces back together while '<' and '>' are unbalanced, so
    // commas inside nested arguments survive. Example: "Map<K,V>,T" gives the pieces "Map<K", "V>"
    // and "T", and the result ["Map<K,V>", "T"]. An unbalanced tail is flushed at the last piece.
    String[] actualGroup = template.replaceAll(",", " , ").split(",");

    StringBuilder actual = new StringBuilder();
    List<String> actualTemplate = new ArrayList<String>();

    int arrowCount = 0; //< と > の数の差
    for (int i = 0; i < actualGroup.length; i++) {
      actual.append(actualGroup[i].trim());

      //< > テンプレート数の差分をカウント
      arrowCount += countOccurrences("<", actualGroup[i]);
      arrowCount -= countOccurrences(">", actualGroup[i]);

      //テンプレートが閉じられた、または最後の場合
      if (arrowCount == 0 || i == actualGroup.length - 1) {
        actualTemplate.add(actual.toString());
        actual.delete(0, actual.length());//リセット
      } else if (i < actualGroup.length - 1) {
        //通常通り記号分のコンマを足す
        actual.append(",");
      }

    }
    //テンプレート状態で分解された場合
    if (actualTemplate.isEmpty()) {
      return actualGroup;
    } else {
      return actualTemplate.toArray(new String[0]);
    }
  }

  /**
   * 指定された文字列の出現回数を返す。
   * @param keyStr 検索文字列
   * @param source 検索対象
   * @return int 出現回数
   */
  private static int countOccurrences(String keyStr, String source) {
    // Counts by cutting the string just after each hit. For the one-character keys used here that
    // is a plain count: "<" in "A<B<C>>" gives 2.
    int count = 0;

    while (source.indexOf(keyStr) != -1) {
      ++count;
      source = source.substring(source.indexOf(keyStr) + 1);
    }

    return count;
  }

  /**
   * 指定された型名が存在しない場合、自動的に型を生成し表現するクラス分類子を返します。
   * @param integrateActuals 型名配列
   * @return テンプレートの実引数リスト
   * @throws CancelException 処理をキャンセルすることを示す例外
   */
  private static String[] resolveAnonymousTypeNames(String[] integrateActuals)
          throws CancelException {

    // Plain names pass through unchanged. An argument that is itself a template expression is
    // looked up as an existing classifier by that text, or created recursively as a new anonymous
    // bound class, and is then replaced by its binding text.
    List actuals = new ArrayList();
    for (int i = 0; i < integrateActuals.length; ++i) {

      int rightKakko = integrateActuals[i].indexOf("<");
      int leftKakko = integrateActuals[i].lastIndexOf(">");

      //実引数が名前のみの場合
      if (rightKakko == -1 || leftKakko == -1 || rightKakko >= leftKakko) {
        actuals.add(integrateActuals[i]); //名前のみ
        continue;
      }

      //ネームスペース＆型文字列の表現
      Object checkedResult = getExistedType(integrateActuals[i],
              null, false);

      //中断する場合
      if ("cancel".equals(checkedResult)) {
        throw new CancelException();
      }
      //既存の型の場合
      UClassifier actual = null;
      if (checkedResult instanceof UClassifier) {
        actual = (UClassifier) checkedResult;
      }

      // Nothing found means a new anonymous bound class is built from the nested text with no
      // context class, which may itself recurse further.
      if (actual == null) {
        //型が存在しない場合は名前なしの型を生成する
        actual = createAnonymousBoundClassAsType(
                integrateActuals[i], null);
      }

      actuals.add(getAnonymousBoundClassInfo(actual));
    }

    return (String[]) actuals.toArray(new String[0]);
  }

  /**
   * テンプレートから実体化された型を生成します。
   * @param template テンプレートとなる型
   * @param params バインドする実引数
   * @param ns ネームスペース
   * @return 実体化された型
   */
  public static UClassifier createAnonymousBoundClass(UClassifier template,
          Object[][] params, UNamespace ns) {

    // The bound class is created with an empty name. getAnonymousBoundClassName relies on that
    // empty name to show binding text instead.
    JomtEntityStore doc =
      AppContext.modelManager.getCurrentProject().doc;
    SimpleClass compusitClass = new SimpleClass(doc);
    UClassifier actualType;

    // A null ns puts the new class in the default namespace.
    if (ns == null) {
      //ルートのネームスペースに追加
      actualType =
        compusitClass.createClass(
              DefaultNamespaceProvider.getDefaultNamespace(), ""); //名前なし
    } else {
      //指定されたネームスペースに追加
      actualType =
        compusitClass.createClass(ns, ""); //名前なし
    }

    //テンプレートと実際のクラスを紐付ける
    addTemplateBinding(template, actualType, params);
    return actualType;
  }

	public static void addTemplateBinding(UClassifier template, UClassifier bound,
			Object[][] binding) {

		// Row i of binding fills the template's i-th owned parameter, so binding must not be
		// longer than the parameter list.
		JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
		SimpleTemplateBinding sBinding = new SimpleTemplateBinding(doc);
		UTemplateBinding b = sBinding.createTemplateBinding(bound, template);

		List ownedParameters = template.getOwnedTemplateSignature().getOwnedParameters();
		for (int i = 0; i < binding.length; i++) {
			UClassifierTemplateParameter ownedParameter = (UClassifierTemplateParameter) ownedParameters
					.get(i);
			SimpleTemplateParameterSubstition subst = new SimpleTemplateParameterSubstition(doc);
			Object b2 = binding[i][0];

			// Empty, null and "?" rows leave that parameter unbound. Strings become uninterpreted
			// expressions, template parameters are replaced by their parametered element, and
			// classifiers and type expressions are used directly.
			if (b2 == null || b2.equals("") || b2.equals("?"))
				continue;

			if (b2 instanceof String) {
				UExpression expression = new UExpression(new UUninterpreted((String) b2));
				subst.createTemplateParameterSubstition(b, ownedParameter, expression);
			} else if (b2 instanceof UClassifier) {
				subst.createTemplateParameterSubstition(b, ownedParameter, (UClassifier) b2);
			} else if (b2 instanceof UClassifierTemplateParameter) {
				UClassifierTemplateParameter templateParam = (UClassifierTemplateParameter) b2;
				subst.createTemplateParameterSubstition(b, ownedParameter, templateParam
						.getOwnedParameteredElement());
			} else if (b2 instanceof TypeExpression) {
				subst.createTemplateParameterSubstition(b, ownedParameter, b2);
			}

			// A non-null second column is stored as the "jude.type_modifier" tag on the
			// substitution, which getTypeModifier reads back when rendering.
			if (binding[i][1] != null) {
				subst.setTaggedValue("jude.type_modifier", binding[i][1].toString());
			}

		}

	}

	/**
	 * テンプレートバインド関係で実体化されているクラスの詳細情報を取得する。
	 * 
	 * @param cls
	 *            匿名バインドクラス
	 * @param showUnbinding
	 *            未バインドのテンプレートパラメータもあらわすか
	 * @return バインディング情報文字列 ex."LinkedList<int>"
	 */
	public static String getAnonymousBoundClassInfo(UClassifier cls, boolean showUnbinding) {
		return getAnonymousBoundClassInfo(cls, showUnbinding, false);
	}

	/**
	 * テンプレートバインド関係で実体化されているクラスの詳細情報を取得する。
	 * 
	 * @param cls
	 *            匿名バインドクラス
	 * @param showUnbinding
	 *            未バインドのテンプレートパラメータもあらわすか
	 * @param isFullPath
	 *            フルパスで名称を表すか
	 * @return バインディング情報文字列 ex."LinkedList<int>"
	 */
	public static String getAnonymousBoundClassInfo(UClassifier cls, boolean showUnbinding,
			boolean isFullPath) {
		// Each binding renders as Template<args>, and several bindings are joined with " , ". A
		// null class, or one without bindings, gives "".
		if (cls == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		List bindings = cls.getTemplateBinding();
		if (!bindings.isEmpty()) {
			Iterator bit = bindings.iterator();
			while (bit.hasNext()) {
				UTemplateBinding binding = (UTemplateBinding) bit.next();
				b.append(getTemplateBindingInfo(binding, showUnbinding, isFullPath));
				if (bit.hasNext()) {
					b.append(" , ");
				}
			}
		}
		return b.toString();
	}

	/**
	 * テンプレートバインド関係で実体化されているクラスの詳細情報を取得する。テンプレートのパラメータは、? で表される。
	 * 
	 * @param cls
	 *            匿名バインドクラス
	 * @return バインディング情報文字列
	 */
	public static String getAnonymousBoundClassInfo(UClassifier cls) {
		return getAnonymousBoundClassInfo(cls, false);
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding) {
		return getTemplateBindingInfo(binding, showUnbinding, false);
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding,
			String phisicalName) {
		return getTemplateBindingInfo(binding, showUnbinding, false, phisicalName);
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding,
			boolean isFullPath) {
		return getTemplateBindingInfo(binding, showUnbinding, isFullPath, "");
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding,
			boolean isFullPath, String currentProjectName) {
		// Renders "Template<arg,...>". With showUnbinding, unsubstituted parameters are skipped
		// and substituted ones are prefixed with the parameter's name text and "->"; without it,
		// unsubstituted parameters show their default or "?". Example: List with its parameter
		// bound to int and modifier "*" gives "List<int*>".
		StringBuilder b = new StringBuilder();
		UTemplateSignature signature = binding.getSignature();
		UTemplateableElement template = signature.getTemplate();
		if (template == null) {
			return "";
		}
		b.append(getNameString(template, isFullPath, currentProjectName));
		List ownedParameters = signature.getOwnedParameters();
		Map map = getParameterSubstitutionMap(binding.getParameterSubstition());
		b.append("<");
		// A binding that fails ensureWellFormed is logged as looped and rendered as "Template<>".
		try {
			binding.ensureWellFormed();
		} catch (UMLSemanticsException e) {
			logger.error("TemplateBinding is Looped. : " + binding.getId());
			b.append(">");
			return b.toString();
		}
		if (map != null) {
			for (int i = 0; i < ownedParameters.size(); i++) {
				UTemplateParameter parameter = (UTemplateParameter) ownedParameters.get(i);
				if (!isSubstituted(map, parameter)) {
					if (showUnbinding) {
						continue;
					}
					// The default expression can be a classifier (possibly an anonymous bound
					// class, whose arguments are looked up in this binding's map), an
					// uninterpreted expression, a type expression, or nothing at all, which shows
					// as "?".
					Object defExpression = new SimpleTemplateParameter(
							AppContext.modelManager.getCurrentProject().doc, parameter)
							.getDefaultExpression();
					if (defExpression instanceof UClassifier) {
						// デフォルトの値に匿名バインドクラスが使われている場合
						if (ClassifierUtil.isAnonymousBoundClass((UClassifier) defExpression)) {
							UTemplateBinding boundBinding = (UTemplateBinding) ((UClassifier) defExpression)
									.getTemplateBinding().get(0);
							b.append(getNameString(boundBinding.getSignature().getTemplate(),
									isFullPath, currentProjectName));
							b.append("<");
							Iterator subIt = boundBinding.getParameterSubstition().iterator();
							while (subIt.hasNext()) {
								UTemplateParameterSubstition subst = (UTemplateParameterSubstition) subIt
										.next();
								if (subst.getActual().isEmpty() == false
										&& subst.getActual().get(0) instanceof UClassifier) {
									UClassifier cls = (UClassifier) subst.getActual().get(0);
									UTemplateParameter parent = cls.getOwningParameter();
									if (parent != null && map.containsKey(parent)) {
										Object actual = map.get(parent);
										if (actual != null) {
											b.append(getNameString(actual, isFullPath,
													currentProjectName));
										}
									} else {
										b.append("?");
									}
								}
							}
							b.append(">");
						} else {
							b.append(getNameString(defExpression, isFullPath,
									currentProjectName));
						}
						b.append(parameter.getTypeModifier());
					} else if (defExpression instanceof UExpression) {
						UExpression uParam = (UExpression) defExpression;
						b.append(uParam.getBody().getBody());
						b.append(parameter.getTypeModifier());
					} else if (defExpression instanceof TypeExpression) {
						TypeExpression typeExpression = (TypeExpression) defExpression;
						b.append(getTypeExpressionString(typeExpression, parameter
								.getTypeModifier(), currentProjectName, isFullPath));
					} else if (defExpression == null) {
						b.append("?");
					}
				} else {
					// Substituted parameters render their actual with the modifier that this
					// binding's substitution stores, not the parameter's own modifier.
					Object substitutionElement = map.get(parameter);

					if (showUnbinding) {
						b.append(getNameString(parameter, isFullPath, currentProjectName));
						b.append("->");
					}

					String typeModifier = getTypeModifier(parameter, binding);
					if (substitutionElement instanceof TypeExpression) {
						b.append(getTypeExpressionString((TypeExpression) substitutionElement,
								typeModifier, currentProjectName, isFullPath));
					} else {
						b.append(getNameString(substitutionElement, isFullPath, currentProjectName));
						b.append(typeModifier);
					}
				}

				// A comma follows each parameter except the last; with showUnbinding it is also
				// left out when the next parameter is unsubstituted.
				if (i + 1 < ownedParameters.size()) {
					if ((!showUnbinding || isSubstituted(map, (UTemplateParameter) ownedParameters
							.get(i + 1)))) {
						b.append(",");
					}
				}
			}
			// Without a project name, output that is only the short template name plus "<" turns
			// into "" instead of "Template<>".
			if (Strings.isNullOrEmpty(currentProjectName)) {
				if (b.length() == template.getNameString().length() + 1) {
					return "";
				}
			}
			b.append(">");
		} else {
			return "";
		}
		return b.toString();
	}

	private static String getTypeExpressionString(TypeExpression typeExpression,
			String typeModifier, String currentProjectName, boolean isFulleName) {

		// With a project name the physical-name form is used; otherwise TypeExpression renders the
		// type, with full names when isFulleName is set.
		if (Strings.isNullOrEmpty(currentProjectName)) {
			return TypeExpression.getExpression(typeExpression.getClassifier(), typeModifier,
					typeExpression.getMultiplicity(), isFulleName);
		} else {
			return PhysicalNameUtil.getTypeExpression(typeExpression.getClassifier(),
					typeModifier, typeExpression.getMultiplicity());
		}
	}

	private static String getTypeModifier(UTemplateParameter parameter, UTemplateBinding binding) {
		// Finds, among the substitutions that use this parameter as their formal, the one
		// belonging to this binding, and returns its "jude.type_modifier" tag body. Returns ""
		// when there is none.
		for (Iterator iterator = parameter.getFormalInv().iterator(); iterator.hasNext();) {
			UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) iterator
					.next();
			if (substitution.getTemplateBinding() == binding) {
				UTaggedValue tagValue = substitution.getTaggedValue("jude.type_modifier");
				if (tagValue != null) {
					return tagValue.getValue().getBody();
				}
			}
		}
		return "";
	}

	public static String getNameString(Object obj) {
		return getNameString(obj, false);
	}

	/**
	 * フルパスの形でクラス名称取得
	 */
	private static String getFullNameString(Object obj) {
		return getNameString(obj, true);
	}

	public static String getNameString(Object obj, boolean isFullPath) {
		return getNameString(obj, isFullPath, "");
	}

	/**
	 * With a project name, a non-empty physical name wins. It is prefixed by its physical
	 * namespace path and "::" when isFullPath is set and obj is a model element.
	 */
	public static String getNameString(Object obj, boolean isFullPath, String currentProjectName) {
		if (!Strings.isNullOrEmpty(currentProjectName)) {
			String name = PhysicalNameUtil.getPhysicalName(obj, currentProjectName);
			if (!Strings.isNullOrEmpty(name)) {
				if (obj instanceof UModelElement) {
					if (isFullPath) {
						return PhysicalNameUtil.getNamespacePath((UModelElement) obj)
								+ "::" + name;
					}
				}
				return name;
			}
		}
		// Fallbacks: an expression's body, an anonymous bound class's binding text, or a model
		// element's name or root-less "::" path. Anything else, including null, gives "".
		String name = "";
		if (obj instanceof UExpression) {
			name = ((UExpression) obj).getBody().getBody();
		} else if (obj instanceof UClassifier
				&& ClassifierUtil.isAnonymousBoundClass((UClassifier) obj)) {
			name = isFullPath ? getAnonymousBoundClassInfo((UClassifier) obj, false, true)
					: getAnonymousBoundClassInfo((UClassifier) obj);
		} else if (obj instanceof UModelElement) {
			// Model elements must be UModelElementImp instances for this cast.
			name = isFullPath ? ((UModelElementImp) obj).getFullNameWithoutRoot("::")
					: ((UModelElementImp) obj).getNameString();
		}
		return name;
	}

	private static boolean isSubstituted(Map assoc, UTemplateParameter key) {
		// A parameter counts as substituted only when it is present in the map with a non-null
		// actual.
		Object actual = assoc.get(key);
		return assoc.keySet().contains(key) && actual != null;
	}

	private static Map getParameterSubstitutionMap(List ownedBinding) {
		// Maps each formal parameter to its actual expression, for substitutions that have an
		// actual. A later substitution for the same formal replaces an earlier one.
		Map map = new HashMap();
		Iterator it = ownedBinding.iterator();
		while (it.hasNext()) {
			UTemplateParameterSubstition subst = (UTemplateParameterSubstition) it.next();
			UTemplateParameter formal = subst.getFormal();
			List actuals = subst.getActual();
			if (actuals != null && !actuals.isEmpty()) {
				map.put(formal, ((SimpleTemplateParameterSubstition) SimpleUmlUtil
						.getSimpleUml(subst)).getActualExpression());
			}
		}
		return map;
	}

	/**
	 * 引数の属性・要素からテンプレートとなっている要素を返す
	 * 
	 * @return UTemplateableElement
	 */
	public static UTemplateableElement getTemplateElement(UModelElement element) {
		// Finds the template whose parameters are in scope for an element. A template parameter
		// classifier maps to the template owning its signature; other templateable elements map to
		// themselves; a binding maps to its bound element; an association attribute or association
		// end maps to the type at the opposite end; other attributes map to their owner; anything
		// else maps to its namespace if that is templateable. Null gives null.
		UTemplateableElement templateElement = null;
		if (element instanceof UTemplateableElement) {
			if (element instanceof UClassifier) {
				if (((UClassifier) element).getOwningParameter() != null) {
					// テンプレートパラメータ
					templateElement = ((UClassifier) element)
							.getOwningParameter().getSignatrue().getTemplate();
				} else {
					templateElement = (UTemplateableElement) element;
				}
			} else {
				templateElement = (UTemplateableElement) element;
			}
		} else if (element instanceof UTemplateBinding) {
			templateElement = ((UTemplateBinding) element).getBoundElement();
		} else if (element instanceof UAttribute) {
			UAttribute attr = (UAttribute) element;
			if (attr.getAssociationEnd() != null) {
				UAssociationEnd opposite = SimpleAssociationEnd.getOppositeAssociationEnd(attr
						.getAssociationEnd());
				// 関連終端から関連がぶつかっているクラスを経由し、属性が参照する要素を取得
				if (opposite != null) {
					templateElement = opposite.getType();
				}
			} else {
				// 属性からクラスを経由して、属性が参照する要素を取得
				templateElement = (UTemplateableElement) attr.getOwner();
			}
		} else if (element instanceof UAssociationEnd) {
			// 関連終端から関連がぶつかっているクラスを経由し、対向する関連終端が参照する要素を取得
			UAssociationEnd end = (UAssociationEnd) element;
			// An association end is expected to have an opposite end here; there is no null check
			// before its type is read.
			UAssociationEnd opposite = SimpleAssociationEnd.getOppositeAssociationEnd(end);
			templateElement = opposite.getType();
		} else if (element != null && element.getNamespace() instanceof UTemplateableElement) {
			templateElement = (UTemplateableElement) element.getNamespace();
		}
		return templateElement;
	}

	/**
	 * 引数とクラスが、プリミティブ型か否かについて同じ種類かをチェック
	 * 
	 * @return true:同じ false:違う
	 */
	public static boolean isWithSameType(UParameterableElement arg, UClassifier cls) {
		// Matching pairs are a primitive cls with an expression argument, or a non-primitive cls
		// with a non-primitive classifier argument.
		boolean b = (ClassifierUtil.isPrimitiveType(cls) && arg instanceof UExpression)
				|| (!ClassifierUtil.isPrimitiveType(cls) && arg instanceof UClassifier && !ClassifierUtil
						.isPrimitiveType((UClassifier) arg));
		return b;
	}

	/**
	 * 属性のデフォルトタイプを取得する
	 * 
	 * @return 属性タイプ。
	 */
	public static UClassifier getAttrDefType() {
		// Reads the "attribute.default_type" preference: a primitive name, or a classifier through
		// getClassifier, which may create namespaces or a class.
		UClassifier ret = JomtUtilities.getAttrDefType(AppContext.preferences
				.getString("attribute.default_type"));
		if (ret == null) {
			ret = JomtUtilities.getClassifier(AppContext.preferences
					.getString("attribute.default_type"));
		}
		return ret;
	}

	/**
	 * 属性のデフォルトタイプを取得する
	 * 
	 * @return 属性タイプ。
	 */
	public static UClassifier getAttrDefTypeWithDefault() {
		// The WithDefault variants read the preference's default value rather than the user's
		// current value.
		return JomtUtilities.getAttrDefType(AppContext.preferences
				.getDefaultValue("attribute.default_type"));
	}

	/**
	 * 操作のデフォルトの戻り値を取得する
	 * 
	 * @return 戻り値。
	 */
	public static UClassifier getOperationDefReturnValueWithDefault() {
		// Only primitives are looked up here, so a non-primitive default gives null.
		return JUPrimitive.getPrimitive(AppContext.preferences
				.getDefaultValue("operation.default_return_value"));
	}

	public static UClassifier getOperationParamDefTypeWithDefault() {
		return JomtUtilities.getAttrDefType(AppContext.preferences
				.getDefaultValue("operation.param.default_type"));
	}

	public static UClassifier getPortDefType() {
		// An empty default type means the port gets no type at all.
		String typeName = AppContext.preferences.getDefaultValue("port.default_type");
		if("".equals(typeName)){
			return null;
		}
		return JomtUtilities.getAttrDefType(typeName);
	}

	/**
	 * 操作パラメータのデフォルトタイプを取得する
	 * 
	 * @return 操作パラメータタイプ。
	 */
	public static UClassifier getOperationParamDefType() {
		UClassifier ret = JomtUtilities.getAttrDefType(AppContext.preferences
				.getString("operation.param.default_type"));
		if (ret == null) {
			ret = JomtUtilities.getClassifier(AppContext.preferences
					.getString("operation.param.default_type"));
		}
		return ret;
	}
	//ポートのデフォルトタイプ
	public static UClassifier getPortDefTypeWithDefault() {
		UClassifier ret = JomtUtilities.getAttrDefType(AppContext.preferences
				.getString("port.default_type"));
		if (ret == null) {
			ret = JomtUtilities.getClassifier(AppContext.preferences
					.getString("port.default_type"));
		}
		return ret;
	}
	/**
	 * 属性または操作引数のデフォルトタイプを取得する
	 * 
	 * @return 属性または操作引数タイプ。
	 */
	public static UClassifier getAttrDefType(String pTypeNames) {
		// プリミティブ型チェック
		UPrimitive primitive = JUPrimitive.getPrimitive(pTypeNames);
		// A primitive name resolves to the shared JUPrimitive instance; any other name goes
		// through getClassifier.
		if (primitive != null) {
			return primitive;
		}

		// プリミティブ型以外
		return JomtUtilities.getClassifier(pTypeNames);
	}

	/**
	 * 型名からクラスを取得する。見つからない場合は設定に応じて新規に作成する。
	 * 
	 * @return クラス。
	 */
	public static UClassifier getClassifier(String pTypeName) {

		// The text has the form "Class - ns.path". The namespace path is resolved with
		// getNamespace, which creates missing packages or classes even when the classifier itself
		// is not created.
		String[] ret = splitClassAndNamespace(pTypeName);

		UNamespace namespace = JomtUtilities.getNamespace(ret);

		UClassifier classifier = DefaultNamespaceProvider.findClassifier(namespace,
				ret[0]);
		// A missing classifier is created only when the preference's default value is the string
		// "false". The class name is the first part of TypeExpression.parseType applied to the
		// class text.
		String isCreate = AppContext.preferences.getDefaultValue(
		"default_type.use_default_type_instead_of_create_new_class");
		if (classifier == null && "false".equals(isCreate)) {
			String className = parseTypeName(ret[0], true);

			classifier = JomtUtilities.createNewClassModel(namespace,
					className);
		}
		return classifier;
	}

	private static String parseTypeName(String typeName, boolean isDef) {
		// Takes element 0 of parseType's result as the class name; the rest of the parsed type is
		// not used.
		Object[] dataThree = TypeExpression.parseType(typeName);
		String className = (String) dataThree[0];
		return (className);
	}

	/**
	 * 指定されたクラスが自分自身のクラスに対するTemplateBindingを持っているかをチェックする。
	 * 
	 * @param superClass
	 *            スーパークラス
	 * @param classs
	 *            対象クラス
	 * @return 自分自身のクラスに対するTemplateBindingを持っている場合、true
	 */
	public static boolean isSelfAnonymousClassBindingRelationship(UClassifier superClass,
			String classs) {

		// Only answers when classs is empty; any other name gives false. It is true when some
		// binding of superClass substitutes its own bound element, that is, the class is bound
		// with itself as an actual.
		if (!classs.equals("")) {
			return false;
		}

		Iterator it = superClass.getTemplateBinding().iterator();
		while (it.hasNext()) {
			UTemplateBinding binding = (UTemplateBinding) it.next();
			List parameterSubsitution = binding.getParameterSubstition();
			if (parameterSubsitution != null) {
				Iterator subsit = parameterSubsitution.iterator();
				while (subsit.hasNext()) {
					UTemplateParameterSubstition tsubsit = (UTemplateParameterSubstition) subsit
							.next();
					List actuals = tsubsit.getActual();
					if (actuals != null) {
						Iterator ait = actuals.iterator();
						while (ait.hasNext()) {
							UModelElement element = (UModelElement) ait.next();
							if (element.equals(binding.getBoundElement())) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	public static boolean isSingleLine(ILabelPresentation p) {
		// Only "\n" counts, so "a\n" is two lines (the second empty) and "a\r" is one.
		String[] lines = splitMultiLineString(p.getLabel());
		if (lines.length > 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ハイパーリンクの関連を設定する。
	 * 
	 * @param context
	 *            ハイパーリンクの設定
	 * @param from
	 *            元の要素
	 * @param to
	 *            先の要素
	 */
	public static void setHyperlinkRelation(PasteContext context, UModelElement from, UModelElement to) {
		// The paste context gives three separate options. Copy re-owns each hyperlink object
		// returned for from so that it belongs to to, and registers it. Outgoing adds a model link
		// on from naming to's id; incoming adds one on to naming from's id.
		boolean bOut = context.isOutgoingLink();
		boolean bIn = context.isIncomingLink();
		boolean bCopy = context.isCopyLinks();
		
		if (bCopy) {
			List l = HyperlinkHelper.getHyperlinks(from);
			for (int i = 0; i < l.size(); i++) {
				Hyperlink link = (Hyperlink) l.get(i);

				link.setOwner(to);
				HyperlinkUtil.addHyperlink(link);
			}
		}
		if (bOut) {
			Hyperlink link = new Hyperlink();
			link.setOwner(from);
			link.setType("model");
			link.setName(to.getId());
			HyperlinkUtil.addHyperlink(link);
		}
		if (bIn) {
			Hyperlink link = new Hyperlink();
			link.setOwner(to);
			link.setType("model");
			link.setName(from.getId());
			HyperlinkUtil.addHyperlink(link);
		}
	}

	/**
	 * ハイパーリンクの関連を設定する。
	 * 
	 * @param context
	 *            ハイパーリンクの設定
	 * @param from
	 *            プレゼンテーションモデル
	 * @param to
	 *            先の要素
	 */
	public static void setHyperlinkRelation(PasteContext context, IMMTopicPresentation from, UModelElement to) {
		boolean bOut = context.isOutgoingLink();
		boolean bIn = context.isIncomingLink();
		boolean bCopy = context.isCopyLinks();

		if (bCopy) {
			List l = from.getHyperlinks();
			for (int i = 0; i < l.size(); i++) {
				Hyperlink link = (Hyperlink) l.get(i);
				link.setOwner(to);
				HyperlinkUtil.addHyperlink(link);
			}
		}
		if (bOut) {
			// For a topic, outgoing links are created only when its diagram is writable, and they
			// are created through HyperlinkUtil.createHyperlink(from).
			if (!from.getDiagram().isReadOnly()) {
				Hyperlink link = HyperlinkUtil.createHyperlink(from);
				link.setType("model");
				link.setName(to.getId());
			}
		}
		if (bIn) {
			Hyperlink link = new Hyperlink();
			link.setOwner(to);
			link.setType("model");
			link.setName(from.getId());
			HyperlinkUtil.addHyperlink(link);
		}
	}

	/**
	 * ダイアグラムを編集モード時、選択か、ポップアップのみにするか。
	 * 
	 * @param diag
	 *            ダイアグラム
	 * @return true：編集モード時、選択か、ポップアップのみ。 false：すべて編集モード可。
	 */
	public static boolean onlySelectionAndPopUpMode(UDiagram diag) {
		// Read-only diagrams are always limited, and an all-editable edition is never limited.
		// Editions other than "P" limit ER, business, data flow and requirement diagrams, and
		// edition "J" also limits the diagrams DiagramTypeChecker marks as selection-only.
		if (diag.isReadOnly()) {
			return true;
		}
		if (AppEdition.isAllEditable()) {
			// 全て編集モード可です。
			return false;
		}
		if (!AppEdition.getEdition().equals("P")) {
			if (AppEdition.getEdition().equals("J")
					&& DiagramTypeChecker.isSelectionOnly(diag)) {
				return true;
			}
			if (diag.getDiagramType().equals("ER Diagram")) {
				return true;
			}
			if (com.change_vision.judebiz.model.BizDiagramUtil.isBizDiagram(diag)) {
				return true;
			}
			if (DataFlowUtil.isDataFlowDiagram(diag)) {
				return true;
			}
			if (diag.getDiagramType().equals("Requirement Diagram")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 貼り付け時に、要素の所属を求める。貼り付け処理用。
	 * 
	 * @param d
	 *            貼り付けデータ
	 * @param el
	 *            要素
	 * @return 名前空間
	 */
	public static UPackage getNamespace(PasteContext d, UModelElement el) {
		// Looks up the namespace path recorded for el at copy time and finds that package starting
		// from the project root. An ER model is replaced by its default package.
		String o = d.getNamespaceMap().get(el);
		UPackage model = DefaultNamespaceProvider.findPackage(AppContext.modelManager.getCurrentProject().doc.getRoot(), o);
		if(model instanceof UModel){
			if(SimpleModel.isERModel((UModel)model)){
				model = DefaultNamespaceProvider.getDefaultPackage((UModel)model);
			}
		}
		return model;
	}

	/**
	 * 貼り付け時に、要素の所属を求める。貼り付け処理用。
	 * 
	 * @param d
	 *            貼り付けデータ
	 * @param p
	 *            プレゼンテーション
	 * @return 名前空間
	 */
	public static UPackage getNamespace(PasteContext d, IMMTopicPresentation p) {
		String o = d.getNamespaceMap().get(p);
		UPackage model = DefaultNamespaceProvider.findPackage(AppContext.modelManager.getCurrentProject().doc.getRoot(), o);
		if(model instanceof UModel){
			if(SimpleModel.isERModel((UModel)model)){
				model = DefaultNamespaceProvider.getDefaultPackage((UModel)model);
			}
		}
		return model;
	}

	/**
	 * 実体化されているクラスの名称を取得する。
	 * 
	 * @param cls
	 *            クラス
	 * @return 実体化されているクラス名称
	 */
	public static StringBuilder getAnonymousBoundClassName(UClassifier cls) {
		return getAnonymousBoundClassName(cls, "");
	}

    /**
     *
     * 対象にTemplateBindingが含まれていた場合、整形した名称を返す。
     * 
     */
    public static StringBuilder getAnonymousBoundClassName(
            UClassifier classifier, String templateMode) {
        // A named class returns just its name. An unnamed class with bindings gets each binding's
        // text appended, separated by commas; templateMode is passed as the project name, so a
        // non-empty value switches to physical names.
        StringBuilder builder = new StringBuilder();
        builder.append(classifier.getNameString());
        if ("".equals(classifier.getNameString())
                && !classifier.getTemplateBinding().isEmpty()) {
            Iterator iterator = classifier.getTemplateBinding().iterator();
            while (iterator.hasNext()) {
                UTemplateBinding binding = (UTemplateBinding) iterator.next();
                if (binding.getSignature() != null) {
                    builder.append(JomtUtilities.getTemplateBindingInfo(
                            binding, false, templateMode));
                    if (iterator.hasNext()) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder;
    }

    public static UClassifier convertToUClassifier(Object target) {
        // IClass targets must also be ClassifierHolders for this cast. Any other type gives null.
        if (target instanceof TypeExpression) {
            return ((TypeExpression) target).getClassifier();
        } else if (target instanceof UClassifier) {
            return (UClassifier) target;
        } else if (target instanceof IClass) {
            return ((ClassifierHolder) target).getClassifier();
        }
        return null;
    }

    /**
     * TemplateParameterの型が同じ場合だけ継承可能.
     * 
     * @param target
     *            TypeExpression.
     * @param parameter
     *            UClassifierTemplateParameter.
     * @return value of boolean.
     */
    public static boolean validateTemplateParamType(
            TypeExpression target,
            UClassifierTemplateParameter parameter) {
        // Checks in order and stops at the first failure: equal multiplicity, no primitive
        // supertype for a non-primitive parameter type, no interface supertype for a class, and no
        // existing generalization of the supertype whose subtype is the parameter's type.
        UClassifier supertype = target.getClassifier();
        TypeExpression templateParameterType = SimpleClassifierTemplateParameter.getTypeExpression(parameter);
        if (templateParameterType != null) {
            // A multiplicity mismatch gives false without any message; the later checks show error
            // dialogs.
            if (!target.getMultiplicity().equals(templateParameterType.getMultiplicity())) {
                return false;
            }
        }

        if (templateParameterType != null
                && templateParameterType.getClassifier() != null) {
            UClassifier subtype = templateParameterType.getClassifier();

            // Only the case of a primitive supertype with a non-primitive parameter type is
            // refused; two primitives pass this check.
            if (!(subtype instanceof JUPrimitive) && supertype instanceof JUPrimitive) {
                MessageDialogs.showError("uml",
                        "forbid_primitive_type_for_generalization.message");
                return false;
            }
            List supertypes = ClassifierUtil.getSuperTypes(supertype);
            if (ClassifierUtil.isInterface(supertype)
                    && !ClassifierUtil.isInterface(subtype)) {
                MessageDialogs.showError("uml",
                        "interface_can_not_extends_class.message");
                return false;
            }

            // A specialization of the supertype whose subtype is already this parameter's type
            // would close a generalization loop, so it is refused.
            Iterator iter = supertype.getSpecializations().iterator();
            while (iter.hasNext()) {
                Object next = iter.next();
                if (next instanceof UGeneralization) {
                    UGeneralization target2 = (UGeneralization) next;
                    if (target2.getSubtype().equals(getTemplateParameterType(parameter))) {
                        MessageDialogs.showError("uml",
                                "generalization_loop_detected.message");
                        return false;
                    }
                }
            }
            // If the supertype is not yet a supertype of the parameter's class, and not the same
            // class, the user is asked; NO gives false.
            if (!supertypes.contains(subtype)
                    && supertype.equals(subtype) == false) {
                if (!doCreateGernalizationBetween(supertype.getNameString(),
                        subtype.getNameString())) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    public static Object getTemplateParameterType(
            UClassifierTemplateParameter target) {
        // Uses the parameter's type expression when it has one, otherwise its parametered element.
        TypeExpression e = SimpleClassifierTemplateParameter.getTypeExpression(target);
        return e == null ? target.getOwnedParameteredElement() : e;
    }

    public static UGeneralization getGeneralizableRelation(
            UGeneralizableElement source, UGeneralizableElement target) {
        // Looks for a generalization in either direction: first source as subtype of target, then
        // source as supertype of target. Null when the two are unrelated.
        List generalizations = source.getGeneralizations();
        for (int i = 0; i < generalizations.size(); ++i) {
            UGeneralization g = (UGeneralization) generalizations.get(i);
            if (g.getSupertype().equals(target)) {
                return g;
            }
        }
        List specilizations = source.getSpecializations();
        for (int i = 0; i < specilizations.size(); ++i) {
            UGeneralization g = (UGeneralization) specilizations.get(i);
            if (g.getSubtype().equals(target)) {
                return g;
            }
        }
        return null;
    }


    public static boolean isUsageExisted(UModelElement source,
            UModelElement target, boolean isUsage){
		// Only UUsage client dependencies are considered. With isUsage true, those StereotypeUtil
		// classifies as usage are skipped; with false, those classified as realization are
		// skipped. Any remaining one whose suppliers include target gives true.
		List clientDependencys = source.getClientDependencys();
		for (int j = 0; j < clientDependencys.size(); j++) {
			Object object = clientDependencys.get(j);
			if (object instanceof UUsage) {
				if ((isUsage && StereotypeUtil.isUsage((UUsage)object)) ||
						(!isUsage && StereotypeUtil.isRealization((UUsage)object))) {
					continue;
				}

				if(((UUsage)object).getSupplier().contains(target)){
					return true;
				}
			}
		}
        return false;
    }

    /**
     * Node顕示を消す.
     *
     * @param rect Rect型を表す.
     * @param overlay NodeOverlayを表す.
     * @return 常にnullになる.
     */
    public static BoundsRect removeNode(BoundsRect rect, NodeOverlay overlay) {
        // Always returns null, so callers can clear their field in one assignment: rect =
        // removeNode(rect, overlay).
        if (rect != null) {
            overlay.remove(rect);
            rect = null;
        }
        return rect;
    }

    /**
     * 現在選択されたNodeをHighLightする
     * 
     * @param iRp
     *            IRectPresentation型を表す
     * @param rect
     *            BoundsRect型を表す
     * @param view
     *            NodeOverlay型を表す
     */
    public static BoundsRect hightLightNode(IRectPresentation iRp,
            BoundsRect rect, NodeOverlay view) {
        // Replaces the previous highlight: the old rectangle is removed from the overlay, and a
        // new one with the style values set here is added at the presentation's location and size.
        // The returned rectangle must be kept and passed back next time, or the old one stays on
        // the overlay.
        Pnt2d point = iRp.getLocation();
        double width = iRp.getWidth();
        double height = iRp.getHeight();
        double startX = point.x;
        double startY = point.y;

        JomtUtilities.removeNode(rect, view);
        rect = new BoundsRect(startX, startY, width, height);
        rect.setFillStyle((byte) 3);
        rect.setLineStyle((byte) 0);
        rect.setLineWidth(2);
        view.add(rect);

        return rect;
    }

    /**
     * Activity図のアクティビティーエッジの重みに関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isActivityEdgeWeight(IUPresentation iup) {
        // A label is the weight text only when it is the very object the parent transition
        // presentation returns as its weight label.
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof ITransitionPresentation) {
                ITransitionPresentation tp = (ITransitionPresentation) compositeParent;
                if (iup == tp.getWeightPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードの順序に関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isObjectNodeOrdering(IUPresentation iup) {
        // Like the weight check, this and the effect, control, upper bound and stream checks below
        // compare by identity against the sub-presentation the parent object flow state
        // presentation holds for that role.
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (iup == obj.getOrderingPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードの格納値上限に関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isObjectNodeUpperBound(IUPresentation iup) {
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (iup == obj.getUpperBoundPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードの制御タイプに関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isObjectNodeControl(IUPresentation iup) {
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (iup == obj.getControlPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードのオブジェクトフローフレームワークタイプに関するテキストかどうかチェック.
     * 
     * @param textPresentation the Presenetation.
     * @return オブジェクトフローフレームワークタイプに関するテキストの場合はtrue.
     */
    public static boolean isObjectNodeEffect(IUPresentation textPresentation) {
        if (textPresentation instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) textPresentation).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (textPresentation == obj.getEffectPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードのマルチステートに関するテキストかどうかチェック.
     * 
     * @param textPresentation the Presenetation.
     * @return マルチステートに関するテキストの場合はtrue.
     */
    public static boolean isObjectNodeStream(IUPresentation textPresentation) {
        if (textPresentation instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) textPresentation).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (textPresentation == obj.getStreamPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * サブ項目にあたるかどうか.
     * 
     * @param target
     *            PresentationHolder型を表す.
     * @return result boolean型を表す.
     */
    public static boolean isSubItem(PresentationHolder target) {
        // Sub-items are features, stereotypes, association ends (except on parts), link ends,
        // attribute links, requirement ID and text labels, ER subtype relationships, and
        // constraints that ClassifierUtil2 marks as visible.
        UElement element = target.getElement();
        IUPresentation iup = target.getPresentation();
        boolean result = false;
        result = result
                || ((element instanceof UAttribute)
                || (element instanceof UOperation)
                || (element instanceof UStereotype)
                || ((element instanceof UAssociationEnd) && !(iup instanceof PartPresentation))
                || (element instanceof ULinkEnd)
                || (element instanceof UAttributeLink)
                || (isRequirementText(target)) || (isRequirementID(target)))
                || (element instanceof ERSubtypeRelationship)
                || ((element instanceof UConstraint)
                && ClassifierUtil2.isVisibleConstraint((UConstraint) element));
        return result;
    }

    /**
     * 要求IDテキストかどうかをチェックする.
     *
     * @param holder テキストのホルダー
     * @return 要求IDテキストの場合はtrue.
     */
    public static boolean isRequirementID(PresentationHolder holder) {
        if (!(holder.getPresentation() instanceof IRequirementPresentation)) {
            return false;
        }
        return holder.getKey() != null && holder.getKey().equals("jude.require.id");
    }

    /**
     * 要求テキストかどうかをチェックする.
     *
     * @param holder テキストのプレゼンテーションホルダー
     * @return 対象が要求テキストの場合true.
     */
    public static boolean isRequirementText(PresentationHolder holder) {
        if (!(holder.getPresentation() instanceof IRequirementPresentation)) {
            return false;
        }
        return holder.getKey() != null && holder.getKey().equals("jude.require.text");
    }

    /**
     * DFDのプロセスまたはデータストアに属する番号を表すテキストかどうかをチェックする.
     *
     * @param holder テキストのプレゼンテーションホルダー
     * @return 対象がDFDプロセス番号もしくはデータストア番号の場合true.
     */
    public static boolean isDFDID(PresentationHolder holder) {
        // DFD numbers can sit on processes (subactivity states) or on data stores (object flow
        // states); isDFDOperator below accepts processes only.
        IUPresentation iup = holder.getPresentation();
        if (!(iup instanceof ISubactivityStatePresentation || iup instanceof IObjectFlowStatePresentation)) {
            return false;
        }
        return (holder.getKey() != null && holder.getKey().equals("jude.dfd.id"));
    }

    /**
     * DFDのプロセス上の演算方式を表すテキストかどうかをチェックする.
     *
     * @param holder テキストのプレゼンテーションホルダー
     * @return 対象がDFDプロセスの演算方式の場合true.
     */
    public static boolean isDFDOperator(PresentationHolder holder) {
        if (!(holder.getPresentation() instanceof ISubactivityStatePresentation)) {
            return false;
        }
        return holder.getKey() != null && holder.getKey().equals("jude.dfd.operation");
    }

    /**
     * Activity図のアクティビティーエッジの重みかどうかチェック.
     * 
     * @param holder テキストのプレゼンテーションホルダー.
     * @return 対象がアクティビティーエッジの重みの場合true.
     */
    public static boolean isTransitionWeight(PresentationHolder holder) {
        // Recognises the weight by the tag name of the tagged value behind the holder; a null
        // holder gives false.
        return (holder != null
                && holder.getElement() instanceof UTaggedValue
                && "jude.uml.activityedge.weight".equals(((UTaggedValue) holder.getElement()).getTag().getName()));
    }

    /**
     * パス中の'+'を"%2B"に変換.
     * 
     * @param path
     *            the Path.
     * @return the Path.
     */
    public static String checkPlusForFilePath(String path) {
        // Only '+' is escaped: "a+b.txt" becomes "a%2Bb.txt". URLDecoder in getFileFromURL turns
        // %2B back into '+', while a bare '+' would become a space.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char key = path.charAt(i);
            if (key == '+') {
                sb.append("%2B");
            } else {
                sb.append(key);
            }
        }

        return sb.toString();
    }

    /**
     * 指定されたUModelElementのIDタグ値を返す.
     * 
     * @param element
     *            the Element.
     * @return タグ値が返る.
     */
    public static String getModelId(UModelElement element) {
        // A null element gives null, and an element without the tag gives "".
        if (element == null) {
            return null;
        }
        UTaggedValue tv = element.getTaggedValue("jude.require.id");
        if (tv != null) {
            return tv.getValue().getBody();
        }
        return "";
    }

    /**
     * 指定されたUModelElementのテキストタグ値を返す.
     * 
     * @param element
     *            the Element.
     * @return タグ値が返る.
     */
    public static String getModelText(UModelElement element) {
        if (element == null) {
            return null;
        }
        UTaggedValue tv = element.getTaggedValue("jude.require.text");
        if (tv != null) {
            return tv.getValue().getBody();
        }
        return "";
    }

    public static Vec2d adjustStateInvariant(List refOwners, Vec2d vec){
		// Limits an upward move so the state invariant with the smallest gap to its preceding
		// element cannot rise above that element's bottom. Example: preceding bottom 100,
		// invariant top 110, vec.y -20: the top would reach 90, so vec.y becomes -10.
		double lowMax = Double.MAX_VALUE;
		double topMin = Double.MAX_VALUE;
		double i;
		IStateInvariantPresentation temp, sIp = null;
		double originFigureMinY, justPreviousMaxY;
		for (int i3 = 0; i3 < refOwners.size(); i3++) {
			if((refOwners.get(i3) instanceof IStateInvariantPresentation)){
				temp=(IStateInvariantPresentation)refOwners.get(i3);
				justPreviousMaxY = temp.getFather().getMaxY();
				originFigureMinY = temp.getMinY();
				i = originFigureMinY - justPreviousMaxY;
				// Only strictly smaller gaps replace the current choice, so among equal gaps the
				// first invariant is kept.
				if(topMin>i){
					topMin=i;
					sIp=temp;
				}
			}
		}
		// vec is changed in place and also returned. With no state invariant in the list it stays
		// unchanged, and only its y is ever adjusted.
		if(sIp!=null){
			justPreviousMaxY = sIp.getFather().getMaxY();//一つ前の表示要素の最大Y座標
			if(justPreviousMaxY > sIp.getMinY() + vec.y)//移動後の自身の最小Y座標が、一つ前の表示要素より上に来る時
				vec.set(vec.x, justPreviousMaxY - sIp.getMinY());
		}
		return vec;

	}

    /**
     * ソート用のテキストノードかどうかを判定する.
     * 
     * @param context 自身のノード.
     * @return ソート用のテキストノードの場合はtrue.
     */
    public static boolean isSortTextNode(DiagramContext context) {
        // A text node counts as a sort node when its view element is a container that lists this
        // node among its own nodes.
        if (context instanceof ActiveViewElement
                && context.getViewElement() instanceof NodeContainer) {
            NodeContainer parentNode = (NodeContainer) context.getViewElement();
            if (parentNode.getNodes().contains(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定された文字列がAssociationEndの編集後の文字列と異なるかを判定する.
     * 
     * @param str 文字列.
     * @param holder AssociationEndのPresentationHolder.
     * @return 異なる場合はtrue.
     */
    public static boolean isAssociationEndModified(String str,
            PresentationHolder holder) {
        // The "Multiplicity" key compares with the range string; any other key compares with the
        // end's name.
        SimpleAssociationEnd simpleUml = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml((UAssociationEnd) holder.getElement());
        if ("Multiplicity".equals(holder.getKey())) {
            return !str.equals(simpleUml.getMultiplicityRangeString());
        } else {
            return !str.equals(simpleUml.getName());
        }
    }

    /**
     * 指定されたPresentationを親に持つテキストノードを未選択にします。
     * 
     * 
     * @param view 対象のDiagramView
     * @param labelPresentation 親のPresentation
     */
    public static void unselectedRelatedTextNode(DiagramView view, IUPresentation labelPresentation) {
        // Every active text node whose label presentation belongs to labelPresentation through
        // getCompositeParent is deactivated. Views without a node registry are skipped, and each
        // text node must carry a PresentationHolder.
        NodeRegistry nodeRegistry = view.getNodeRegistry();
        if (nodeRegistry != null) {
            for (DiagramContext context : nodeRegistry.getNodes()) {
                if (context instanceof ActiveViewElement) {
                    ActiveViewElement activeText = (ActiveViewElement) context;
                    PresentationHolder presentationHolder = (PresentationHolder) activeText.getPresentationHolder();
                    IUPresentation presentation = presentationHolder.getPresentation();
                    if (presentation instanceof ILabelPresentation) {
                        ILabelPresentation iLabelPresentation = (ILabelPresentation) presentation;
                        if (iLabelPresentation.getCompositeParent() == labelPresentation) {
                            activeText.setActive(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * リスト中のノードが持つIconButtonをすべて解放します。
     * 
     * 
     * @param list ノードのリスト
     */
    public static void removeAllIconButton(List list) {
        // List entries must be DiagramContexts; only those whose view element is an IconButton are
        // released.
        for (Iterator it = list.iterator(); it.hasNext();) {
            DiagramContext context = (DiagramContext) it.next();
            if( context.getViewElement() instanceof IconButton){
                IconButton button = (IconButton) context.getViewElement();
                button.release();
            }
        }
    }

    /**
     * 色設定を引き継ぐ.
     * 
     * @param shouldInherit 引き継ぐかどうか.
     * @param newModel 適用先のUModelElement.
     * @return 適用する色
     */
    public static ColorValue getPrefferedColor(boolean shouldInherit, UModelElement newModel) {
        // With inheritance on, the body color comes from the element's last rectangle
        // presentation, or for association classes its last association class presentation.
        // Otherwise, or when none exists, the result is null.
        List presentations = newModel.getPresentations();
        int size = presentations.size();
        if (shouldInherit) {
            if (0 < size) {
                IRectPresentation lastRp = null;
                if (newModel instanceof UAssociationClass) {
                    lastRp = JomtUtilities.findLastAssociationClassPresentation(presentations);
                } else {
                    lastRp = JomtUtilities.findLastRectPresentation(presentations);
                }
                if (lastRp != null) {
                    return lastRp.getBodyColor();
                }
            }
        }
        return null;
    }

    /**
     * 最後のIRectPresentationを検索.
     * 
     * @param list Presentationのリスト.
     * @return 最後のIRectPresentation
     */
    private static IRectPresentation findLastRectPresentation(List list) {
        IRectPresentation rp = null;
        for (int i = list.size() - 1; 0 <= i; i--) {
            IUPresentation iup = (IUPresentation) list.get(i);
            if (iup instanceof IRectPresentation) {
                rp = (IRectPresentation) iup;
                break;
            }
        }
        return rp;
    }
    
    private static IAssociationClassPresentation findLastAssociationClassPresentation(List list) {
        IAssociationClassPresentation rp = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            IUPresentation iup = (IUPresentation) list.get(i);
            if (iup instanceof IAssociationClassPresentation) {
                rp = (IAssociationClassPresentation) iup;
                break;
            }
        }
        return rp;
    }

    /**
     * 色を適用する.
     * 
     * @param rp 適用先.
     * @param color 適用する色.
     */
    public static void setPreferedColor(IRectPresentation rp, ColorValue color) {
        // The presentation is reset to its default color first. A given color replaces it only
        // when ColorUtil says the default body color should not be applied.
        rp.setDefaultColor();
        if (ColorUtil.shouldApplyDefaultBodyColor()) {
            return;
        } else {
            if (color != null) {
                rp.setBodyColor(color);
            }
        }
    }

    /**
     * JUDEプロパティ定義から特殊クラスを取得する.
     *
     * @param propertyName プロパティ名
     * @return 特殊クラスのインスタンス
     */
    public static Object getSpecialClassFromProperties(String propertyName) {
        // The Class is loaded once per property name and kept in cache, but a new instance is
        // created on every call. Load or instantiation errors are logged and give null.
        String property = AppEdition.getProperties().getProperty(propertyName);
        Class<?> specialClass;
        Object specialClassInstance = null;
        try {
            if (cache.containsKey(propertyName)) {
                specialClass = (Class<?>) cache.get(propertyName);
            } else {
                specialClass = Class.forName(property);
                cache.put(propertyName, specialClass);
            }
            specialClassInstance = specialClass.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        }
        return specialClassInstance;
    }

    /**
     * CRLFおよびCRをLFに置換する
     */
    public static String replaceNewLineCodes(String target) {
        // CRLF is replaced before a lone CR, so a CRLF becomes one LF, not two: "a\r\nb\rc" gives
        // "a\nb\nc".
        if (target == null) {
            return null;
        }
        target = target.replaceAll("\r\n", "\n");
        target = target.replaceAll("\r", "\n");
        return target;
    }

    public static String replaceNewLineToSpace(String value) {
        if (value == null) {
            return null;
        }
        // The alternation tries \r\n first, so "a\r\nb" gives "a b" with a single space.
        return value.replaceAll("\r\n|[\r\n]", " ");
    }

    public static boolean containsLineBreak(String value) {
        // Any CR or LF counts, whichever style of line ending is used.
        return value.indexOf("\r") != -1 || value.indexOf("\n") != -1;
    
    }
    
    /**
     * 指定された書式の現在日時を文字列で返す。
     * 
     */
    public static String getDateString(String dateFormat) {
        // Formats with English month and day names whatever the default locale is, using a new
        // SimpleDateFormat on each call.
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
        return sdf.format(now);
    }
    
    public static void setAccessoryAlpha(ColorValue cv, DiagramContext dc) {
        // Only styled figures are painted; any other context is left as it is.
        if (!(dc instanceof StyledFigure)) {
             return;
        }
        StyledFigure figure = (StyledFigure) dc;
        float alpha = figure.applyAlpha(cv.getAlpha());
        Color color = figure.getColor();
        if (color == null) {
            byte p = figure.getColorIndex();
            // Without its own color the figure uses the preset table at its color index, and
            // nothing is painted when the table is empty.
            if (IconButton.colorPresets.length == 0) {
                 return;
            }
            color = IconButton.colorPresets[p].getColor();
        }
        // The RGB channels are kept and only the alpha changes, taken from cv after the figure's
        // own applyAlpha.
        color = new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, alpha);
        ColorPaint fSet = new ColorPaint(color);
        figure.setPaint(fSet);
    }
    
    /**
     * Only the "#" prefix and the length are checked: "#RRGGBB" is 7 characters and "#RRGGBBAA" is
     * 9. The digits themselves are not checked.
     */
    public static boolean isRgbValue(String value) {
        if (value == null) {
            return false;
        }
        return value.startsWith("#") && value.length() == 7;
    }

    public static boolean isRgbaValue(String value) {
        if (value == null) {
            return false;
        }
        return value.startsWith("#") && value.length() == 9;
    }
    
    /**
     * リサイズ用ノブのサイズを設定します。
     * 
     * @param num ノブのサイズ.
     */
    public static void setKnobSize(double num) {
        // Only editions V, U and P apply the size. It is clamped to the preference range: with min
        // 4 and max 12, 20 becomes 12 and 2 becomes 4.
        if (!(AppEdition.getEdition().equals("V") || AppEdition.getEdition().equals("U") || AppEdition.getEdition().equals("P"))) {
            return;
        }
        String editor = "diagram.editor.knob_size";
        int min = AppContext.preferences.getIntWithDefault(editor + ".min");
        int max = AppContext.preferences.getIntWithDefault(editor + ".max");
        if (num < min) {
            num = min;
        } else if (max < num) {
            num = max;
        }
        KnobSettings.apply(num, num);
    }

    
    public static void setKnobSize(String num) {
        try {
            // A string that does not parse as an integer leaves the knob size unchanged.
            setKnobSize(Integer.valueOf(num));
        } catch (Exception ignore) {
        }
    }
    
    /**
     * 第一引数のクラスで第二引数のリストをフィルタリングし、キャストしたリストを返す。
     */
    public static List cast(Class clazz, List original) {
    	// Keeps only the instances of clazz, in order, and returns them as a new list.
    	return (List) original.stream().filter(clazz::isInstance).map(clazz::cast).collect(Collectors.toList());
    }
    /**
     * 第一引数のクラスで第二引数のリストをフィルタリングし、先頭要素をキャストして返す。見つからない場合はnullを返す
     */
    public static Object getFirst(Class clazz, List original) {
    		// Returns the first instance of clazz in list order, or null.
    		return original.stream().filter(clazz::isInstance).map(clazz::cast).findFirst().orElse(null);
    }
    /**
     * 第一引数のクラスで第二引数のリストをフィルタリングし、末尾要素をキャストして返す。見つからない場合はnullを返す
     */
    public static Object getLast(Class clazz, List original) {
    	// Scans from the end, so the last instance is returned without building a filtered list.
    	for (int i = original.size() - 1; i >= 0; i--) {
    		Object o = original.get(i);
    		if (clazz.isInstance(o)) {
    			return clazz.cast(o);
    		}
    	}
    	return null;

    }
}
