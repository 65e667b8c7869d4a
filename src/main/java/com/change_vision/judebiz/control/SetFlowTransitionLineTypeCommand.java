package com.change_vision.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;

/**
 * Sets how the selected flows of a flow chart are stroked: the argument string "railway" draws
 * them as railway lines (see {@link SetStyleCommand}).
 */
public class SetFlowTransitionLineTypeCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return LinePresentation.LINE_TYPE;
    }
}
