/*
 * Repairs attribute and parameter types that are neither primitive nor present in the entity
 * store, and for older models rewrites multiplicity ranges. correctModel puts context.doc into the
 * store field and registers it with SimpleUmlUtil before walking every entity. Both steps must
 * come first, since the helpers read that field and look up SimpleUml wrappers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

/**
 *
 * モデルの型を修正するコマンド
 *
 */
public class CorrectTypeCommand extends CorrectModelCommand {

  /**
   * Set by correctModel before any helper runs; the helpers read it without a null check.
   */
  private JomtEntityStore store = null;

  /**
   * モデルの型を修正する。
   */
  @Override
  protected void correctModel() throws IllegalModelTypeException {

    if (context == null) {
      return;
    }

    store = context.doc;


    SimpleUmlUtil.setEntityStore(store);

    // モデルの全要素についてループ
    for (Object object : store.getAllEntities()) {
      if (object instanceof UAttribute) {
        correctAttributeType((UAttribute) object);
      } else if (object instanceof UParameter) {
        correctParameterType((UParameter) object);
      }
    }
  }

  private void correctAttributeType(UAttribute ua) {
    UClassifier type = ua.getType();
    // タイプがプリミティブでなく、ストアにも存在しない場合
    // int型にする
    if (!(type instanceof UPrimitive) && !store.contains(type)) {
      SimpleStructuralFeature ssf =
              (SimpleStructuralFeature) SimpleUmlUtil.getSimpleUml(ua);
      ssf.setType(JUPrimitive.INT);
    }

    correctMultiplicity(ua.getMultiplicity());
  }

  private void correctMultiplicity(UMultiplicity um) {
    if (um == null) {
      return;
    }

    // Models at version 23 or later are left as they are; when there is no model-manage info, the
    // ranges are still checked.
    if (store.getModelManageInfo() != null
            && store.getModelManageInfo().getCurrentModelVersion() >= 23) {
      return;
    }

    for (int i = 0; i < um.getMultiplicityRanges().size(); i++) {
      UMultiplicityRange umr = um.getMultiplicityRange(i);
      if (umr != null) {
        // Only a range whose lower and upper bounds are both -1 changes, to -100 and -100; a range
        // with just one bound at -1 is kept.
        if (umr.getLower() == -1 && umr.getUpper() == -1) {
          umr.setRange(-100, -100);
        }
      }
    }
  }

  private void correctParameterType(UParameter up) {
    UClassifier type = up.getType();
    // タイプがプリミティブでなく、ストアにも存在しない場合
    // int型もしくはvoid型にする
    if (!(type instanceof UPrimitive) && !store.contains(type)) {
      // The wrapper of the missing type is removed, if one exists, before the parameter is
      // retyped: return parameters become void and all others become int.
      SimpleUml su = SimpleUmlUtil.getSimpleUml(type);
      if (su != null) {
        su.remove();
      }
      if (up.getKind().equals(UParameterDirectionKind.RETURN)) {
        up.setType(JUPrimitive.VOID);
      } else {
        up.setType(JUPrimitive.INT);
      }
    }

    // Multiplicity is corrected only for JUParameter, the one parameter type here that exposes
    // getMultiplicity.
    if (up instanceof JUParameter) {
      correctMultiplicity(((JUParameter) up).getMultiplicity());
    }
  }
}
