package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.PrimitiveTypeNames;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.Messages;
import JP.co.obnevio.caddies.jomt.jview.TemplateClassSelectDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.JFrame;
import unnamed.MainPanel;

/**
 * JOMT ユーティリティクラスです。
 */
public class JomtUtilities {

  /**
   * The label is resolved once, when the class loads.
   */
  public static final String chooseTypeLabel =
    Messages.getInstance().getString("projectview.choose.type.label");

  public static DataFlavor dataFlavor;


  /**
   * 引数で指定した型名がプリミティブ型の場合に、その型の分類子を返します。
   *
   * @param type 型
   * @return 型
   */
  public static UClassifier getPrimitiveType(String type) {
    // Each constant is matched on its toString and the first match wins; null or unknown names
    // return null.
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
    // Language flags are checked independently, so a project with both Java and C++ gets the union
    // of both name lists. UML names are used only when no language is set. VOID is always
    // included, and the HashSet drops repeats.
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

    // Each row is {type, modifier} and is indexed like actualTypes. Row slot 0 ends up as a
    // TypeExpression for a found classifier, the bare name String for a primitive-typed parameter,
    // or "?" for a "?" or empty actual. Otherwise it stays null until a newly created type fills
    // it.
    Object[][] actuals = new Object[actualTypes.length][2];

    //生成する型のリスト
    List newTypeList = new ArrayList();
    for (int i = 0; i < actualTypes.length; ++i) {
      if (!"?".equals(actualTypes[i]) && !"".equals(actualTypes[i])) {
        int dim = TypeExpression.getArrayDimension(actualTypes[i]);
        String typeName = TypeExpression.getTypeName(actualTypes[i]);
        String modifier = getTypeModifierString(typeName);
        // The modifier is stripped before lookup, so "Foo*" is looked up as "Foo" with the
        // modifier "*".
        typeName = typeName.substring(0, typeName.length() - modifier.length());
        UClassifier type = getPrimitiveType(typeName); //プリミティブ型検索
        if (type == null) {
          type = DefaultNamespaceProvider.findElementByName(typeName);
        }

        // templateParams is read by the same index as actualTypes, so it must have at least as
        // many entries.
        UTemplateParameter param = (UTemplateParameter) templateParams.get(i);
        if (type instanceof UClassifier) {
          actuals[i][0] = new TypeExpression(type, dim);
          actuals[i][1] = modifier;
        } else if (param.getParameterType() instanceof UPrimitive) {
          actuals[i][0] = typeName;
          actuals[i][1] = modifier;
        } else {
          // Names that cannot be resolved are queued in order, and their rows stay null so the
          // loop below can fill them.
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

    // Null means the creation dialog was cancelled. Otherwise rows are placed by parameter type,
    // with a positional fallback because isPrimitive is true.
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
    // "**" is tested before "*" so "Foo**" yields "**" and not "*". Only a trailing modifier
    // counts: "Foo*&" yields "&", and a name without one yields "".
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

      String typeName = TypeExpression.getTypeName(actualTypes[i]);
      String modifier = getTypeModifierString(typeName);

      //修飾子分だけ減らした型名を取得
      typeName = typeName.substring(0, typeName.length() - modifier.length());

      // For each actual name, the first row whose classifier name, anonymous bound-class info or
      // String text equals the stripped name is taken. A row already taken is reused only at its
      // own index, so duplicates such as <int, int> each find a row. Names that match nothing
      // leave a null row.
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

    List selectedClassifiers =
      findTemplateClasses(className, paramSize, projectID);
    // Null is returned only when no candidate is found.
    if (selectedClassifiers == null || selectedClassifiers.size() == 0) {
      return null;
    } else {
      UClassifier type = null;
      if (selectedClassifiers.size() == 1) {
        type = (UClassifier) selectedClassifiers.get(0);
      } else {
        // Without an interactive UI the first candidate is taken, so batch runs never wait on a
        // dialog.
        if (JP.co.obnevio.caddies.jomt.jsystem.JomtSystem.isNonInteractive() ||
            JP.co.obnevio.caddies.jomt.jsystem.JomtSystem.batchMode) {
          //先頭の要素を選択
          type = (UClassifier) selectedClassifiers.get(0);
        } else {
          JFrame frame =
            (JFrame) ((MainPanel) JP.co.obnevio.caddies.jomt.jsystem.JomtSystem.viewManager
            .getCurrentView().getComponent()).getMainWindow();

          TemplateClassSelectDialog selectDialog =
            new TemplateClassSelectDialog(frame, selectedClassifiers);
          // The result is read right after setVisible, so this call must not return until the user
          // closes the dialog. Any result other than 1 cancels.
          selectDialog.setVisible(true);

          //選択されなかった場合は中断
          if (selectDialog.getResult() != 1) {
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

    if (type == null) {
      return null;
    }

    UTemplateSignature signature = type.getOwnedTemplateSignature();
    if (signature == null) {
      return null;
    }

    //実引数配列と個数うまくいかない場合はnull
    List typeParams = findTemplateParameters(actualTypes, signature);
    if (typeParams.size() < actualTypes.length) {
      return null;
    }
    Object[][] params = new Object[actualTypes.length][2];
    for (int i = 0; i < typeParams.size(); i++) {

      // The modifier comes from the raw actual text, so "T*" gives "*".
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

    // Result rows are indexed by template parameter position, not by actual position, and
    // parameters that receive nothing stay null.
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
            // Once actualLength parameters are bound, the array is returned at once and the count
            // check below is skipped.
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
        Object param = actuals.get(i);
        nList.add(param);

        nParams[i][0] = paramGrop[i][0];
        nParams[i][1] = paramGrop[i][1];
        isAdd = true;
      }

    }
    //実際にテンプレートとして識別されたものと数が合っているか？
    if (nList.size() != actualLength) {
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

      // Matching is by the parameter element's name after the modifier is stripped, so "T*"
      // matches a parameter named "T". Each name takes the first such parameter, so the list
      // follows actualTypes order and can be shorter.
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
    // An empty list returns true.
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
    UClassifier type =
      (UClassifier) templateParam.getOwnedParameteredElement();
    // Only the first generalization is examined, and a parameter with none is not primitive.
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

    EntityStore doc =
      JP.co.obnevio.caddies.jomt.jsystem.JomtSystem.sessionManager.getCurrentSession().doc;
    List members = DefaultNamespaceProvider.collectTemplateClasses(
            DefaultNamespaceProvider.getModel(doc.getRoot()),
            new ArrayList());

    List foundTypes = new ArrayList();
    Iterator iterator = members.iterator();
    while (iterator.hasNext()) {
      UClassifier type = (UClassifier) iterator.next();
      // A class qualifies by exact name and at least paramSize parameters, so a template with more
      // parameters than requested is also offered. Every collected class is expected to have a
      // template signature.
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
      // When nothing qualifies, a class is found or created in the project namespace and given
      // enough parameters, so the returned list always has an entry.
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
    if (templateClass == null) {
      templateClass = createNewClassModel(namespace, className);
    }

    int currents = 0;
    //テンプレートが既に定義されている場合
    if (templateClass.getOwnedTemplateSignature() != null) {
      currents = templateClass.getOwnedTemplateSignature().getOwnedParameters().
              size();
    }

    // The dialog is switched off so parameters are added without user input.
    CreateTemplateParameterCommand command =
      new CreateTemplateParameterCommand();
    //UI表示させない
    command.setShowDialog(false);
    // Only the shortfall is added, so an existing class with 1 parameter and paramSize 3 gets 2
    // more. When it already has paramSize or more, nothing is added or removed.
    for (int i = 0; i < (paramSize - currents); i++) {
      command.addTemplateParameter(doc, templateClass);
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

    String[][] typeNameAndParam = null;

    // The first "<" and the last ">" are used so nested arguments stay inside the parameter text:
    // ":Map<String, List<int>>" gives the name "Map" and the actuals "String" and "List<int>". The
    // result is null when either bracket is missing or "<" comes after ">".
    int rightKakko = type.indexOf("<");
    int leftKakko = type.lastIndexOf(">");

    if (rightKakko != -1 && leftKakko != -1 && rightKakko <= leftKakko) {
      //テンプレート名を表す文字列を取得
      int start = 0;
      //先頭の ':' を除く
      if (type.indexOf(":") == 0) {
        // Only a ':' at index 0 is dropped.
        start = 1;
      }
      // Row 0 holds the name in [0][0] and leaves [0][1] null; row 1 is replaced by the parsed
      // array, whose length is the number of actuals rather than 2.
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

    // Commas are padded with spaces before splitting because String.split drops trailing empty
    // strings; padded, "A," yields "A" and "" rather than just "A", so an empty position survives
    // and is later read as an unset actual.
    String[] actualGroup = template.replaceAll(",", " , ").split(",");

    StringBuilder actual = new StringBuilder();
    List<String> actualTemplate = new ArrayList<String>();

    // Pieces are rejoined with "," until every "<" is matched by a ">", so "Map<K, V>, X" gives
    // "Map<K,V>" and "X"; the spaces around inner commas are lost in the rejoin.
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
    int count = 0;

    while (source.indexOf(keyStr) != -1) {
      ++count;
      // The search resumes one character past each hit; callers pass single characters.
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

    List actuals = new ArrayList();
    for (int i = 0; i < integrateActuals.length; ++i) {

      int rightKakko = integrateActuals[i].indexOf("<");
      int leftKakko = integrateActuals[i].lastIndexOf(">");

      //実引数が名前のみの場合
      if (rightKakko == -1 || leftKakko == -1 || rightKakko >= leftKakko) {
        // Names without a well-formed "<...>" pass through unchanged.
        actuals.add(integrateActuals[i]); //名前のみ
        continue;
      }

      //ネームスペース＆型文字列の表現
      Object checkedResult = getExistedType(integrateActuals[i],
              null, false);

      //中断する場合
      if ("cancel".equals(checkedResult)) {
        // Only the "cancel" result stops the whole conversion; any other result that is not a
        // classifier leads to a new class being created.
        throw new CancelException();
      }
      //既存の型の場合
      UClassifier actual = null;
      if (checkedResult instanceof UClassifier) {
        actual = (UClassifier) checkedResult;
      }

      if (actual == null) {
        //型が存在しない場合は名前なしの型を生成する
        actual = createAnonymousBoundClassAsType(
                integrateActuals[i], null);
      }

      // Each templated actual is replaced by its bound-class info string, so the result has the
      // same length and order as the input.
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

    JomtEntityStore doc =
      JP.co.obnevio.caddies.jomt.jsystem.JomtSystem.sessionManager.getCurrentSession().doc;
    SimpleClass compusitClass = new SimpleClass(doc);
    UClassifier actualType;

    // The class is created with an empty name, so it is identified only through its binding to the
    // template. A null ns puts it in the root namespace of the current session.
    if (ns == null) {
      //ルートのネームスペースに追加
      actualType =
        compusitClass.createClass(
              DefaultNamespaceProvider.getRootNamespace(doc), ""); //名前なし
    } else {
      //指定されたネームスペースに追加
      actualType =
        compusitClass.createClass(ns, ""); //名前なし
    }

    //テンプレートと実際のクラスを紐付ける
    addTemplateBinding(template, actualType, params);
    return actualType;
  }

}
