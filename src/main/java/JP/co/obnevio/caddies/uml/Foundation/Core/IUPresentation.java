package JP.co.obnevio.caddies.uml.Foundation.Core;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.uml.util.IExObservable;

public interface IUPresentation extends IExObservable, StateEditable {
}
