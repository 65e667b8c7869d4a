/*
 * Lets the user drag a rectangle across a sequence diagram to create a combined fragment. A left
 * press stores the anchor point in model coordinates and shows a rubber band. Each later move or
 * drag rebuilds selectionRect and updates the selection map: fully enclosed fragments and messages
 * are selected, crossing lifelines are highlighted, and so is the combined fragment operand that
 * can hold the rectangle. On release a CombinedFragmentPresentation is built only if a lifeline is
 * selected and the drag does not straddle an existing fragment's edge; it is wrapped in a
 * CreateCombinedFragmentCommand and fired as "CreateRect". resetState, also reached through
 * Escape, removes all feedback and makes the mode idle again.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCombinedFragmentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BoundsRect;
import unnamed.CommandEvent;

public class CreateCombinedFragmentMode extends DiagramMode {
   /**
    * Press position in model coordinates; the fixed corner for both the live rectangle and the one
    * built on release.
    */
   private Pnt2d anchorPoint;
   /**
    * Feedback figure added on press; it shows the raw drag extent, without the minimum-size
    * padding that selectionRect receives.
    */
   private BoundsRect rubberBand;
   /**
    * Normalized drag rectangle reused across moves; after the rubber band is updated, its width
    * and height are raised to the fragment minimums, and all hit tests use this padded version.
    */
   private Rectangle2d selectionRect = new Rectangle2d();
   /**
    * True while no press is in progress; mousePressed clears it and resetState sets it again, so a
    * second press during a drag is ignored.
    */
   private boolean idle = true;
   /**
    * Set by the first move after a press; a release with no movement builds nothing.
    */
   private boolean movedSincePress = false;
   /**
    * Presentations gathered during the drag. A key mapped to a BoundsRect is highlighted (a
    * lifeline, or a combined fragment able to enclose the rectangle) and its figure is in the
    * view; a key mapped to null was added by select because it lies wholly inside the rectangle.
    */
   private Map selection = new HashMap();

   @Override
   public void mouseClicked(MouseEvent e) {
      // Every click is consumed; creation happens only through press, drag and release.
      e.consume();
   }

   @Override
   public void mouseReleased(MouseEvent evt) {
      if (!MouseEventUtil.isLeftButton(evt)) {
         return;
      }
      // With no press in progress or no movement since it, the release is consumed and nothing is
      // built.
      if (idle || !movedSincePress) {
         evt.consume();
         return;
      }
      // A fragment has to cover at least one lifeline, so without a classifier role in the
      // selection the gesture is dropped and all feedback is cleared.
      if (hasNoClassifierRoleSelected()) {
         evt.consume();
         resetState();
         return;
      }
      viewContext.clearFigures();
      double x = coordinateConverter.toModelX(evt.getX());
      double y = coordinateConverter.toModelY(evt.getY());
      // The final rectangle comes from the anchor and the release point, not from the padded
      // selectionRect; e.g. anchor (100, 50) and release (40, 80) give w = -60 and h = 30, hence
      // Rectangle2d(40, 50, 60, 30).
      Rectangle2d rect = createNormalizedRect(anchorPoint.x, anchorPoint.y, x, y);

      // Creation is refused when the rectangle straddles the border of an existing fragment that
      // covers a selected lifeline.
      if (overlapsFragmentBoundary(rect)) {
         evt.consume();
         resetState();
         return;
      }

      ICombinedFragmentPresentation fragP = new CombinedFragmentPresentation();
      fragP.setLocation(new Pnt2d(rect.getX(), rect.getY()));
      // The stored size is never below the fragment minimums, even for a tiny drag.
      double width = Math.max(rect.width, CombinedFragmentPresentation.MIN_WIDTH);
      double height = Math.max(rect.height, CombinedFragmentPresentation.MIN_HEIGHT);
      fragP.setAutoResize(true);
      fragP.setWidth(width);
      fragP.setHeight(height);
      // Depth is set one below the smallest depth currently on the diagram.
      fragP.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

      CreateCombinedFragmentCommand cmd = new CreateCombinedFragmentCommand();
      // Covered presentations are the selection minus highlighted combined fragments and state
      // invariants. The highlighted combined fragment, if there is one, becomes the enclosing
      // fragment; otherwise the enclosing fragment is null.
      cmd.setCoveredPresentations(getSelectedElements());
      cmd.setTopY(rect.getMinY());
      cmd.setEnclosingFragment(getSelectedCombinedFragment());
      cmd.setPresentation(fragP);
      cmd.setDiagram(diagramView.getDiagram());
      cmd.setShiftDown(evt.isShiftDown());

      // This mode only assembles the command and hands it on through fireCommand, then returns to
      // idle.
      fireCommand(new CommandEvent(evt.getSource(), evt.getID(), "CreateRect", cmd, evt.getModifiers()));
      evt.consume();
      resetState();
   }

   /**
    * Scans the selection keys for an IClassifierRolePresentation; an empty selection yields true.
    */
   private boolean hasNoClassifierRoleSelected() {
      boolean hasNoRole = true;
      for (int cnt = 0; cnt < selection.keySet().size(); cnt++) {
         if (selection.keySet().toArray()[cnt] instanceof IClassifierRolePresentation) {
            hasNoRole = false;
            break;
         }
      }
      return hasNoRole;
   }

   /**
    * For each interaction fragment on the diagram that covers a selected lifeline, tests rect's
    * top-left and bottom-right corners; exactly one of them inside the fragment's rectangle means
    * the drag crosses its border. Example: fragment (0, 0, 100, 100) and rect (50, 50, 100, 20)
    * have (50, 50) inside but (150, 70) outside, so the result is true.
    */
   private boolean overlapsFragmentBoundary(Rectangle2d rect) {
      Iterator i = diagramView.getDiagram().getPresentations().iterator();
      while (i.hasNext()) {
         Object obj = i.next();
         if (!(obj instanceof IUPresentation)) {
            continue;
         }
         UModelElement target = ((IUPresentation)obj).getModel();
         if (!(target instanceof UInteractionFragment) || !coversSelectedRole((UInteractionFragment)target)) {
            continue;
         }
         ILabelPresentation pres = (ILabelPresentation)obj;
         if ((pres.getRect().contains(rect.getX(), rect.getY()) && !pres.getRect().contains(rect.getX() + rect.getWidth(),
                                                                                            rect.getY() + rect.getHeight()))
               || (!pres.getRect().contains(rect.getX(), rect.getY()) && pres.getRect().contains(rect.getX() + rect.getWidth(),
                                                                                                 rect.getY() + rect.getHeight()))) {
            return true;
         }
      }
      return false;
   }

   /**
    * True when any lifeline the fragment covers has its first presentation among
    * getSelectedElements; each covered entry is cast to UClassifierRole.
    */
   private boolean coversSelectedRole(UInteractionFragment target) {
      for (int i = 0; i < target.getCovereds().size(); i++) {
         UClassifierRole role = (UClassifierRole)target.getCovereds().get(i);
         if (getSelectedElements().contains(role.getPresentations().get(0))) {
            return true;
         }
      }
      return false;
   }

   /**
    * Copies the selection keys, then drops combined fragments that carry a highlight figure and
    * every state invariant. Combined fragments added by select, which map to null, stay in as
    * covered elements.
    */
   private List getSelectedElements() {
      List presentations = new ArrayList(selection.keySet());
      for (int cnt = 0; cnt < selection.keySet().size(); cnt++) {
         Object eachPresentation = selection.keySet().toArray()[cnt];
         if ((eachPresentation instanceof ICombinedFragmentPresentation && selection.get(eachPresentation) != null)
               || eachPresentation instanceof IStateInvariantPresentation) {
            presentations.remove(eachPresentation);
         }
      }
      return presentations;
   }

   /**
    * Returns the first combined fragment in the map's iteration order whose value is a highlight
    * figure, or null when none is highlighted.
    */
   private ICombinedFragmentPresentation getSelectedCombinedFragment() {
      for (int cnt = 0; cnt < selection.keySet().size(); cnt++) {
         Object eachPresentation = selection.keySet().toArray()[cnt];
         if (eachPresentation instanceof ICombinedFragmentPresentation && selection.get(eachPresentation) != null) {
            return (ICombinedFragmentPresentation)eachPresentation;
         }
      }
      return null;
   }

   /**
    * Only a left press while idle starts a drag; any left press is consumed. A new drag clears the
    * diagram selection, adds a fresh rubber band to the view and stores the anchor.
    */
   @Override
   public void mousePressed(MouseEvent evt) {
      if (!MouseEventUtil.isLeftButton(evt)) {
         return;
      }

      evt.consume();
      if (!idle) {
         return;
      }
      idle = false;

      diagramView.clearSelection();

      rubberBand = new BoundsRect();
      rubberBand.setLineStyle((byte) 3);
      viewContext.addFigure(rubberBand);

      double x = coordinateConverter.toModelX(evt.getX());
      double y = coordinateConverter.toModelY(evt.getY());
      anchorPoint = new Pnt2d(x, y);
   }

   /**
    * Right-button drags are ignored; any other drag gets the same handling as a plain move.
    */
   @Override
   public void mouseDragged(MouseEvent evt) {
      if (MouseEventUtil.isRightButton(evt)) {
         return;
      }
      mouseMoved(evt);
   }

   @Override
   public void mouseMoved(MouseEvent evt) {
      evt.consume();
      // Outside a drag a move is only consumed.
      if (idle) {
         return;
      }
      movedSincePress = true;

      double localX = coordinateConverter.toModelX(evt.getX());
      double localY = coordinateConverter.toModelY(evt.getY());
      // min and abs keep the origin at the upper-left corner whichever way the pointer went from
      // the anchor.
      selectionRect.setRect(Math.min(localX, anchorPoint.x), Math.min(localY, anchorPoint.y),
                            java.lang.Math.abs(localX - anchorPoint.x), java.lang.Math.abs(localY - anchorPoint.y));
      viewOperations.invalidateView();
      autoScroll(evt);
      rubberBand.setRect(selectionRect);

      // Padding only grows width and height, so the rectangle extends right and down from its
      // upper-left corner to the fragment minimums.
      selectionRect.width = Math.max(selectionRect.width, CombinedFragmentPresentation.MIN_WIDTH);
      selectionRect.height = Math.max(selectionRect.height, CombinedFragmentPresentation.getDefaultMinHeight(null));

      Iterator i = diagramView.getDiagram().getPresentations().iterator();
      while (i.hasNext()) {
         IUPresentation pres = (IUPresentation)i.next();
         UModelElement ele = pres.getModel();
         // Fragments wholly inside the rectangle join the selection. Any other combined fragment
         // is highlighted while it can enclose the rectangle and unhighlighted when it no longer
         // can.
         if (ele instanceof UInteractionFragment) {
            ILabelPresentation fragP = (ILabelPresentation)pres;
            if (isInterfaceNotation(fragP)) {
               select(fragP);
            } else {
               if (fragP instanceof ICombinedFragmentPresentation) {
                  if (isEnclosableFragment((ICombinedFragmentPresentation)fragP)) {
                     showOperandHighlight((IRectPresentation)fragP);
                  } else {
                     hideHighlight((IRectPresentation)fragP);
                  }
               }
            }
         } else if (pres instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation crP = (IClassifierRolePresentation)pres;
            // A lifeline counts as inside when its center X lies within the rectangle's horizontal
            // span and its vertical extent, from the head's top to the lifeline's end, overlaps
            // the rectangle vertically.
            boolean isIn = (selectionRect.getMinX() <= crP.getCenterX() && crP.getCenterX() <= selectionRect.getMaxX()
                  && crP.getLocation().y <= selectionRect.getMaxY() && crP.getLifelineLocY() + crP.getLifelineLength() >= selectionRect.getMinY());
            if (isIn) {
               showOperandHighlight(crP);
            } else {
               hideHighlight(crP);
            }
         } else if (pres instanceof IMessagePresentation) {
            IMessagePresentation mP = (IMessagePresentation)pres;
            // Messages with both judge points inside are selected; others are removed, so the
            // message selection follows the rectangle as it shrinks.
            if (isInterfaceNotation(mP)) {
               select(mP);
            } else {
               hasInterfaceStereotype(mP);
            }
         }
      }

      viewOperations.invalidateView();
      viewOperations.invalidateView();
      viewOperations.repaintView();
   }

   /**
    * Refuses when a combined fragment owned by this one also contains the rectangle, so only the
    * innermost containing fragment qualifies. Otherwise it requires this fragment to contain
    * selectionRect and to have an operand region that the rectangle does not cross.
    */
   private boolean isEnclosableFragment(ICombinedFragmentPresentation cfP) {
      List all = cfP.getAllOwnedFragments();
      for (int i = 0; i < all.size(); i++) {
         if (all.get(i) instanceof ICombinedFragmentPresentation && rectContainsSelection((ICombinedFragmentPresentation)all.get(i))) {
            return false;
         }
      }
      return rectContainsSelection(cfP) && getOperandRegion(cfP) != null;
   }

   /**
    * Takes two points from the element, either a message's two judge points or a fragment's
    * top-left and bottom-right corners, and returns true only if both lie in selectionRect. A
    * combined fragment whose model has an enclosing operand returns false.
    */
   private boolean isInterfaceNotation(IUPresentation element) {
      double startX = 0;
      double endX = 0;
      double startY = 0;
      double endY = 0;
      if (element instanceof IMessagePresentation) {
         IMessagePresentation mP = (IMessagePresentation)element;
         Pnt2d[] points = mP.getPointsForJudge();
         startX = points[0].getX();
         endX = points[1].getX();
         startY = points[0].getY();
         endY = points[1].getY();
      } else {
         if (element.getModel() instanceof UInteractionFragment) {
            ILabelPresentation elementPresentation = (ILabelPresentation)element;
            if (element instanceof ICombinedFragmentPresentation
                  && ((UCombinedFragment)((ICombinedFragmentPresentation)element).getModel()).getEnclosingOperand() != null) {
               return false;
            }
            startX = elementPresentation.getLocation().x;
            endX = elementPresentation.getLocation().x + elementPresentation.getWidth();
            startY = elementPresentation.getLocation().y;
            endY = elementPresentation.getLocation().y + elementPresentation.getHeight();
         }
      }
      return selectionRect.contains(startX, startY) && selectionRect.contains(endX, endY);

   }

   /**
    * True when the fragment's rectangle wholly contains the padded selection rectangle.
    */
   private boolean rectContainsSelection(ICombinedFragmentPresentation cfP) {
      return cfP.getRect().contains(selectionRect);
   }

   /**
    * Only removes the element's entry from the selection map.
    */
   private void hasInterfaceStereotype(IUPresentation element) {
      selection.remove(element);
   }

   /**
    * Adds the element with a null value; an existing key is left alone, so a highlight figure
    * stored for it is not overwritten.
    */
   private void select(IUPresentation fragP) {
      if (selection.containsKey(fragP)) {
         return;
      }
      selection.put(fragP, null);
   }

   /**
    * Escape abandons the gesture at any point.
    */
   @Override
   public void keyReleased(KeyEvent evt) {
      if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
         resetState();
      }
   }

   /**
    * Removes the rubber band and every highlight figure held as a selection value, refreshes the
    * view, empties the selection and makes the mode idle, ready for the next press.
    */
   private void resetState() {
      viewContext.removeFigure(rubberBand);
      viewOperations.invalidateView();
      viewContext.clearFigures();
      viewOperations.refreshView();

      idle = true;
      movedSincePress = false;

      Iterator i = selection.keySet().iterator();
      while (i.hasNext()) {
         IUPresentation pres = (IUPresentation)i.next();
         BoundsRect rubber = (BoundsRect)selection.get(pres);
         if (rubber != null) {
            viewContext.removeFigure(rubber);
            rubber = null;
         }
      }
      selection.clear();
   }

   /**
    * Builds a rectangle with non-negative width and height from two corners given in any order;
    * e.g. (10, 40) and (30, 20) give w = 20 and h = -20, so the second branch returns
    * Rectangle2d(10, 20, 20, 20).
    */
   private Rectangle2d createNormalizedRect(double x1, double y1, double x2, double y2) {
      double w = x2 - x1;
      double h = y2 - y1;

      // 【制約式】w, h とも、０以上であること。
      if (w >= 0 && h >= 0) {
         return new Rectangle2d(x1, y1, w, h);

      } else if (w >= 0 && h < 0) {
         return new Rectangle2d(x1, y2, w, -h);

      } else if (w < 0 && h >= 0) {
         return new Rectangle2d(x2, y1, -w, h);

      } else {
         return new Rectangle2d(x2, y2, -w, -h);
      }
   }

   /**
    * Entries already in the selection keep their figure. A lifeline gets a box of its own bounds,
    * and a combined fragment gets the operand region holding the rectangle; with no such region
    * nothing is highlighted. The figure is stored as the map value so that hideHighlight and
    * resetState can remove it later.
    */
   private void showOperandHighlight(IRectPresentation fragP) {
      if (selection.containsKey(fragP)) {
         return;
      }
      Pnt2d loc = fragP.getLocation();
      double width = fragP.getWidth();
      double height = fragP.getHeight();

      BoundsRect current = new BoundsRect(loc.x, loc.y, width, height);
      if (fragP instanceof ICombinedFragmentPresentation) {
         current = getOperandRegion((ICombinedFragmentPresentation)fragP);
         if (current == null) {
            return;
         }
      }
      selection.put(fragP, current);

      current.setLineStyle((byte) 11);
      current.setFillStyle((byte) 0);
      current.setLineWidth(2);
      viewContext.addFigure(current);
      viewOperations.invalidateView();
      viewOperations.repaintView();
   }

   /**
    * Finds the operand band of cfP that holds selectionRect. getOperandOffset is read as a Y
    * offset from the fragment's top, and a next offset of 0 marks the last band. Bands whose top
    * is at or below the rectangle's top are skipped, and a rectangle that reaches past the next
    * band's top gives null. Example: a fragment at y 100 with height 200, where getOperandOffset
    * returns 0, 80 and 0 for indexes 0 to 2. A rectangle from y 150 to 170 gives (x, 100, width,
    * 80), one from 150 to 190 gives null, and one starting at 200 gives (x, 180, width, 120).
    */
   private BoundsRect getOperandRegion(ICombinedFragmentPresentation cfP) {
      int operandCount = cfP.getOperandOffsets().size();
      Pnt2d loc = cfP.getLocation();
      double width = cfP.getWidth();
      double height = cfP.getHeight();
      for (int i = 0; i <= operandCount; i++) {
         double currentOffsetY = cfP.getOperandOffset(i);
         double nextOffsetY = cfP.getOperandOffset(i + 1);

         if (selectionRect.getMinY() <= loc.y + currentOffsetY) {
            continue;
         }
         if (nextOffsetY == 0) {
            return new BoundsRect(loc.x, loc.y + currentOffsetY, width, height - currentOffsetY);

         } else if (selectionRect.getMinY() < loc.y + nextOffsetY) {
            if (selectionRect.getMaxY() > loc.y + nextOffsetY) {
               return null;
            } else {
               return new BoundsRect(loc.x, loc.y + currentOffsetY, width, nextOffsetY - currentOffsetY);
            }
         }
      }
      return new BoundsRect(loc.x, loc.y, width, height);
   }

   /**
    * Removes the entry and takes its figure out of the view; keys not in the selection are
    * ignored.
    */
   private void hideHighlight(IRectPresentation fragP) {
      if (!selection.containsKey(fragP)) {
         return;
      }

      BoundsRect current = (BoundsRect)selection.remove(fragP);
      viewContext.removeFigure(current);
      current = null;

      viewOperations.invalidateView();
      viewOperations.repaintView();
   }
}
