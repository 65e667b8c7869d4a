/*
 * Copies the current diagram selection to the clipboard in text, image and EMF forms, or hands
 * matrix views to CopyMatrixCommand. execute takes the selection into the inherited presentations
 * field and narrows it in steps: it drops parts, ports, pins and loose entry/exit points, adds
 * back the pins of kept elements, drops mind-map edges or boundaries whose topic is not copied,
 * and tags frame elements with their place on the frame. It then adds related elements and may
 * filter again for restricted diagrams. The remaining presentations feed one of three Transferable
 * builders, chosen by the "copy all" preference and the inherited emfMode flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.FullCopyTransferable;
import JP.co.obnevio.caddies.golf.util.ImageCopyTransferable;
import JP.co.obnevio.caddies.golf.util.TextCopyTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.EmfDataSource;

public class CopyInProfessionalCommand extends CopyCommand {
    
    /**
     * Writes the current presentations as an EMF stream; it is used both for full copies and for
     * the failure payload in showCopyFailure.
     */
    private EmfExporter emfWriter = new EmfExporter();    
    
    private static final Logger logger=LoggerFactory.getLogger(CopyInProfessionalCommand.class);

    @Override
    public void execute() {
        // Matrix views are copied through the editor's own key binding, so none of the diagram
        // steps below run for them.
        if (AppContext.viewManager.getCurrentView() instanceof DiagramView2) {
            // A matrix in front copies its selected cells.
            new CopyMatrixCommand().execute();
            return;
        }
        PasteSupport pasteSupport = AppContext.pasteSupport;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // diagram and presentations are inherited fields and are only overwritten when a diagram
        // view exists. Presentations set before execute is called are kept rather than replaced by
        // the view's selection.
        if (view != null) {
            diagram  = view.getDiagram();
        }
        
        if (presentations == null && view!= null) {
            this.presentations = view.getSelectedPresentations();
        }
        
        if(diagram == null || pasteSupport == null || 
                presentations == null || presentations.length == 0) {
            return;
        }
        
        // Pins are dropped here and re-added below only through their owner. A pin selected on its
        // own therefore disappears, and the copy may end empty and stop at the length check
        // further down.
        presentations = filterPresentations();
        // The pins of a copied action go with it; pasted, they keep to its border.
        List withPins = new ArrayList(Arrays.asList(presentations));
        for (IUPresentation presentation : presentations) {
            for (Object client : presentation.getClients()) {
                // The contains check keeps a pin from being added twice when it is both selected
                // and a client of a selected element.
                if (client instanceof IPinPresentation && !withPins.contains(client)) {
                    withPins.add(client);
                }
            }
        }
        presentations = PresentationUtil.toPresentationArray(withPins);
        
        // Mind maps and activity or state chart diagrams need different preparation. The frame
        // styles are written onto the presentations themselves before the Transferable is built.
        if(diagram instanceof UMindMapDiagram && presentations.length > 0) {
            presentations = removeOrphanEdges();
        } else if((diagram instanceof UActivityDiagram ||
            diagram instanceof UStateChartDiagram) &&
            presentations.length > 0) {
            applyFrameStyles();
        }

        presentations = PresentationUtil.toPresentationArray(
                PresentationUtil.addRelationsMoveTogether(presentations));
        
        if (presentations.length == 0) {
            return;
        }
        
        // The filter runs once for each tagged value whose tag name has an "activity." resource
        // string. It does not run at all when no tag matches.
        List restrictions = JomtUtilities.getTaggedValues(diagram, "true");

        for(int i = 0; i < restrictions.size(); i++) {
            if(JomtUtilities.getResourceString("activity." + ((UTaggedValue)restrictions.get(i)).getTag().getName()) != null) { 
                presentations = filterForDiagram(diagram, presentations);
            }
        }
        
        // The paste mode is reset before the copy targets are collected. A null result from
        // getCopyTargets aborts the copy without touching the clipboard.
        pasteSupport.setPasteMode(0);
        
        if (getCopyTargets(pasteSupport, diagram) == null) {
            return;
        }
        
        try {
            Transferable contents = null;
            
            // The "copy all" preference only applies outside EMF mode. In EMF mode the EMF-only
            // Transferable from CopyCommand is always used.
            if(AppContext.preferences.getBoolean("basic.transfer.copy_all") && !emfMode ) {
                contents = createCopyAllTransferable();
            } else if( !emfMode ) {
                contents = createCopyTransferable();
            } else {
                contents = super.createEmfTransferable();
            }
            
            // A null Transferable leaves the clipboard as it was.
            if (contents != null) {
                pasteSupport.setContents(contents);
            }
        } catch(OutOfMemoryError err) {
            logger.error("error has occurred.", err);
            // On running out of memory, an EMF data source carrying the failure message is still
            // placed on the clipboard. The user's answer to the confirm dialog is only logged.
            showCopyFailure(pasteSupport, "copy_failure.message");
            int select = MessageDialogs.showConfirm("app",
                    "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.",err);
            logger.info("choose value: {}", select);
        } catch (Exception err) {
            logger.error("error has occurred.", err);
        }
    }

    protected IUPresentation[] filterPresentations() {
        List temp = new ArrayList();
        // Parts, ports and pins are always skipped. Entry and exit points are skipped only when
        // they are not clients of a frame, so points sitting on a frame are copied.
        for (int i = 0; i < presentations.length; i++) {
            
            if (presentations[i] instanceof IPartPresentation || 
                    presentations[i] instanceof IPortPresentation ||
                    presentations[i] instanceof IPinPresentation || 
                    (presentations[i] instanceof IEntryPointPresentation &&
                    !PresentationUtil.isFramePresentationClient(presentations[i])) ||
                    (presentations[i] instanceof IExitPointPresentation &&
                    !PresentationUtil.isFramePresentationClient(presentations[i]))) {
            
                continue;
            }
            temp.add(presentations[i]);
        }

        return PresentationUtil.toPresentationArray(temp);
    }
    
    protected IUPresentation[] removeOrphanEdges() {
        // Removals go to the copy while the loop walks the original array, so the loop is not
        // disturbed by them. Lookups use the shrinking copy.
        List temp = new ArrayList(Arrays.asList((Object[]) presentations));
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            // An edge is kept only if some copied topic returns it from getEdge. A boundary is
            // kept only if its own topic is copied. For example, copying an edge without its child
            // topic drops the edge.
            if (presentation instanceof IMMEdgePresentation) {
                if (!isEdgeTopicPresent(temp, (IMMEdgePresentation)presentation)) {
                    temp.remove(presentation);
                }
            } else if (presentation instanceof IMMBoundaryPresentation) {
                    if (!isBoundaryTopicPresent(temp, (IMMBoundaryPresentation) presentation)) {
                        temp.remove(presentation);
                    }
            }           
        }
        return (IUPresentation[]) temp.toArray(new UPresentation[0]);
    }
    
    private boolean isBoundaryTopicPresent(List list, IMMBoundaryPresentation bPres) {
        IUPresentation presentation = bPres.getTopic();
        return list.contains(presentation);
    }

    private boolean isEdgeTopicPresent(List list, IMMEdgePresentation ePres) {
        // Walks the whole list and compares each topic's edge with equals. It returns false for a
        // list without topics.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            IUPresentation presentation = (IUPresentation) iterator.next();
            if (presentation instanceof IMMTopicPresentation) {
                IMMTopicPresentation tPresent = (IMMTopicPresentation)presentation;
                if (ePres.equals(tPresent.getEdge())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Transferable createCopyAllTransferable() {
        // The image, the EMF stream and, when expressions are enabled, the text, script and
        // expression all describe the same presentations.
        Image image = createImage(7);
        InputStream stream = null;
        stream = emfWriter.export(presentations);

        if (isExpressionEnabled()) {
            String script = ModelCommand.createScript(presentations);
            String expression=createExpression(presentations);

            String text = ModelCommand.createText(presentations);
            return new FullCopyTransferable(text,
                image, stream, script, expression);
        } else {
            return new ImageCopyTransferable(
                image, stream);
        }
    }
    
    protected Transferable createCopyTransferable() {
        String text = ModelCommand.createText(presentations);
        // The expression stays empty unless expressions are enabled. Text and script are always
        // built.
        String expression = "";
        
        if (isExpressionEnabled()) {
            expression = createExpression(presentations);
        }
        
        String script = ModelCommand.createScript(presentations);
        return new TextCopyTransferable(text, script,
            expression);
    }

    @Override
    protected void showCopyFailure(PasteSupport pasteSupport, String key) {
        // Replaces the clipboard contents with EMF data plus the localized message found under the
        // given key.
        InputStream stream = emfWriter.export(presentations);
        EmfDataSource dataSource = new EmfDataSource(stream);
        dataSource.setMessage(MessageDialogs.getMessage("app", key));
        pasteSupport.setContents(dataSource);
    }
    
    @Override
    protected IUPresentation[] filterForDiagram(UDiagram diagram,
        IUPresentation[] presentations) {
        
        // Only diagrams that DiagramTypeChecker accepts are filtered. Any other diagram gets the
        // same array back.
        if (DiagramTypeChecker.isTargetDiagram(diagram)) {
            return DiagramTypeChecker.filter(presentations);
        }
        return presentations;
    }

    /**
     * フレーム上の要素に、フレーム上の位置とフレームの位置をスタイルとして追加します。
     */
    private void applyFrameStyles() {
        // Only activity parameter nodes and entry/exit points are touched, and they are cast to
        // IStateVertexPresentation. Elements with no frame among their servers get no styles. For
        // example, a point on the top and left lines of a frame at (120, 40) gets "north.west" and
        // "120,40".
        List selections = new ArrayList(Arrays.asList(presentations));
        Iterator iterator = selections.iterator();
        while(iterator.hasNext()) {
            IUPresentation presentation = (IUPresentation)iterator.next();

            if(!(presentation instanceof IActivityParameterNodePresentaion 
                || presentation instanceof IEntryPointPresentation
                || presentation instanceof IExitPointPresentation)) {
                continue;
            }

            IStateVertexPresentation selectedPresentation = (IStateVertexPresentation)presentation;
            IFramePresentation framePresentation = findFrame(selectedPresentation);

            if(framePresentation != null) {
                selectedPresentation.addStyleMap("frame_element.position",
                        framePosition(framePresentation, selectedPresentation));
                selectedPresentation.addStyleMap("frame_element.source_frame.location",
                        frameLocation(framePresentation));
            }
        }
    }

    private IFramePresentation findFrame(IStateVertexPresentation selectedPresentation) {
        // Returns the first frame among the element's servers, or null when there is none.
        Iterator servers = selectedPresentation.getServers().iterator();
        while (servers.hasNext()) {

            IUPresentation server = (IUPresentation)servers.next();
            if (server instanceof IFramePresentation) {

                return (IFramePresentation)server;
            }
        }
        return null;
    }

    private String framePosition(IFramePresentation framePresentation,
            IStateVertexPresentation selectedPresentation) {
        
        boolean onTop = selectedPresentation.isOnTopFrameLine();
        boolean onBottom = selectedPresentation.isOnBottomFrameLine();
        boolean onLeft = selectedPresentation.isOnLeftFrameLine();
        boolean onRight = selectedPresentation.isOnRightFrameLine();
        
        String framePosition;
        // Corners are tested before single sides, so an element on both the top and left lines is
        // "north.west" rather than "west". An element on no frame line gets an empty string.
        if (onTop && onLeft) {
            framePosition = "north.west";
        } else if (onTop && onRight) {
            framePosition = "north.east";
        } else if (onBottom && onLeft) {
            framePosition = "south.west";
        } else if (onBottom && onRight) {
            framePosition = "south.east";
        } else if (onLeft) {
            framePosition = "west";
        } else if (onRight) {
            framePosition = "east";
        } else if (onTop) {
            framePosition = "north";
        } else if (onBottom) {
            framePosition = "south";
        } else {
            framePosition = "";
        }
        return framePosition;
    }

    private String frameLocation(IFramePresentation framePresentation) {
        // The frame location is written as "x,y", with no spaces.
        return framePresentation.getLocation().x + "," + framePresentation.getLocation().y;
    }
    
}
