/*
 * Handles keyboard and mouse input on a mind-map diagram view. Keys become selection moves, topic
 * creation, reordering, level changes or open/close commands, and double clicks open or close the
 * clicked topic. keyPressed first rejects read-only or locked diagrams and non-mind-map
 * selections. It then moves the selection through the topic tree with the sibling and direction
 * helpers, fires a command through fireCommand, or runs a named Swing Action from the map given to
 * the constructor. The consumeTyped flag is set in keyPressed and read once in keyTyped, so a
 * handled key also swallows the KEY_TYPED event that follows it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.KeyEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CloseOtherMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MMChangeTopicLevelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MMChangeTopicOrderCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenCloseMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.PresentationAligner;
import JP.co.obnevio.caddies.jomt.jviewElement.MMEdgeViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MMTopicViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.DiagramContext;

public class MindMapMode extends DiagramMode {
	
	/**
	 * Named Swing Action objects that callAction looks up with keys such as CreateMMTopic or
	 * StartEditingNode; a name with no entry is silently skipped.
	 */
	private Map actions;

	/**
	 * Set by keyPressed when a key was handled and cleared by keyTyped after it consumes the next
	 * KEY_TYPED event, so one press swallows at most one typed character. keyPressed resets it to
	 * false before its main dispatch.
	 */
	private boolean consumeTyped = false;
	
	private static final Logger log = LoggerFactory.getLogger(MindMapMode.class);
	
	/**
	 * Keeps the given map by reference, so later changes to it are seen by callAction.
	 */
	public MindMapMode(Map actions) {
	  this.actions = actions;
	}
	
	/**
	 * 何も選択されていないか、選択状態にマインドマップ要素があるかを返します。
	 * 
	 * @return 何も選択されていないか、選択状態にマインドマップ要素があるかを返します。
	 */
	private boolean hasMindMapSelection() {
	  // An empty selection counts as a mind-map selection, so arrow keys can still start
	  // navigation from the root; otherwise one mind-map element anywhere in the selection is
	  // enough.
	  UPresentation[] presentations = this.diagramView.getSelectedPresentations();
	  if(presentations.length == 0) return true;
	  
	  for(int i = 0; i < presentations.length; i++) {
	    if(presentations[i] instanceof IMindMapElementPresentation) {
	      return true;
	    }
	  }
	  
    return false;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
    UDiagram diagram = this.diagramView.getDiagram();
	  // On a read-only or locked diagram only the six open/close topic keys tested below get
	  // through; every other key returns here before any selection move or edit.
	  if (diagram.isReadOnly() || ClassifierUtil2.isLocked(this.diagramView.getDiagram())) {
	    if (
	      !DiagramTypeChecker.isOpenCloseTopicKey(e)
	      && !DiagramTypeChecker.isOpenTopicKey(e)
	      && !DiagramTypeChecker.isOpenAllTopicKey(e)
	      && !DiagramTypeChecker.isCloseAllOpenTopicKey(e)
	      && !DiagramTypeChecker.isCloseAllOpenAllTopicKey(e)
	      && !DiagramTypeChecker.isCloseOtherTopicKey(e)
	    ) {
        return;
      }
	  }
	  int code = e.getKeyCode();
	  log.trace("MindMapMode: keyPressed: e = {}", e);

	  // 選択状態にマインドマップ要素が無ければ終了します。
	  if(!this.hasMindMapSelection()) {
	    return;
	  }

      // まずは選択しているエッジを取得します。
      MMEdgePresentation selectedEdge = this.getSelectedEdgePresentation();
      
      // 選択しているトピックを取得します。
      MMTopicViewElement selectedTopic = this.getSelectedTopicElement();
      
      // エッジのみが選択されていればクイックナビゲーションを行います。
      if(selectedEdge != null && selectedTopic == null) {
        // With only an edge selected, arrow keys jump from that edge to one of its end topics or
        // to a neighbouring child. For any other key navigateByKey selects nothing and handling
        // continues below.
        this.navigateByKey(selectedEdge, code);
        
        // 選択移動であればここで終了となります。
        if( 
            code == DiagramTypeChecker.UP_KEY
            || code == DiagramTypeChecker.DOWN_KEY
            || code == DiagramTypeChecker.RIGHT_KEY
            || code == DiagramTypeChecker.LEFT_KEY
        ) {
           // 処理終了します。
           return;
        }
      }
      
      // 初回クイックナビゲーションを行います。
      if(
          this.diagramView.getSelectedPresentations().length == 0
          && (
              code == DiagramTypeChecker.UP_KEY
              || code == DiagramTypeChecker.DOWN_KEY
              || code == DiagramTypeChecker.LEFT_KEY
              || code == DiagramTypeChecker.RIGHT_KEY
          )
      ) {
          // With nothing selected, the first arrow press clears the selection, selects the root
          // through selectVisibleTopic and repaints, whatever the direction.
          UMindMapDiagram diagramMM = (UMindMapDiagram)this.diagramView.getDiagram();
          this.diagramView.clearSelection();
          this.selectVisibleTopic(diagramMM.getRoot());
          this.diagramView.refresh();
          // 処理終了します。
          return;
      }
      
      // Each dispatch starts with the flag cleared so an earlier key's state cannot swallow this
      // key's typed character; the branches below set it again when they handle the key.
      this.consumeTyped = false;
      String actionName = null;

      // getMenuShortcutKeyMask gives the platform's menu modifier (Ctrl on most systems, Command
      // on macOS), so the same checks work on every platform.
      int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      int modifiersTmp = e.getModifiers();
      
      // Escape skips all dispatch, leaving actionName null, so nothing runs and the typed event is
      // not consumed.
      if (code != KeyEvent.VK_ESCAPE) {
          // Alt plus an arrow is not handled by this method. Shortcut plus Up/Down reorders the
          // selected topic among its siblings, and a plain or Shift arrow moves the selection.
          if ((code == DiagramTypeChecker.UP_KEY || code == DiagramTypeChecker.DOWN_KEY) && !e.isAltDown()) {
              if ((modifiersTmp & shortcutKeyMask) != 0) {
                  this.changeTopicOrder(e, code);
              } else {
                  this.moveSelection(e, code);
              }
          } else if ((code == DiagramTypeChecker.LEFT_KEY || code == DiagramTypeChecker.RIGHT_KEY) && !e.isAltDown()) {
	    	// Shortcut plus Left/Right changes the topic's level in the tree through
	    	// changeTopicLevel; without the shortcut the selection moves sideways.
	    	if ((e.getModifiers() & shortcutKeyMask) != 0){
	    		this.changeTopicLevel(e, code);
	    	} else {
	            this.moveSelection(e, code);
	    	}
          } else if (
              (code == KeyEvent.VK_I && ((e.getModifiers()) & shortcutKeyMask) != 0 && !e.isAltDown())
              || (code == KeyEvent.VK_TAB && !e.isAltDown())
          ) {
              // Tab, or the shortcut with I, creates a child topic, or with Shift a parent topic.
              // This needs a selected topic that is not being edited in place. The press is
              // consumed and the typed event is marked here, before callAction runs.
              if (selectedTopic != null && !selectedTopic.isEditing()) {
                if (e.isShiftDown()) {
                    actionName = "CreateMMParentTopic";
                }
                else {
                    actionName = "CreateMMTopic";
                }
                this.consumeTyped = true;
                e.consume();
              }
          } else if (code == KeyEvent.VK_E && ((e.getModifiers()) & shortcutKeyMask) != 0) {
              // Shortcut plus E starts in-place editing of the selected topic; the press is
              // consumed and the following typed E event is marked for consumption.
              if (selectedTopic != null && !selectedTopic.isEditing()) {
                actionName = "StartEditingNode";
                this.consumeTyped = true;
                e.consume();
              }
          } else if (DiagramTypeChecker.isCreateTopicKey(e)) {
              // Keys that DiagramTypeChecker treats as create-topic keys only set actionName here;
              // whether the press is consumed is decided after the action runs.
              if (selectedTopic != null && !selectedTopic.isEditing()) {
                  actionName = "CreateMMTopic";
              }
          } else if (DiagramTypeChecker.isCreateParentTopicKey(e)) {
              if (selectedTopic != null && !selectedTopic.isEditing()) {
                  actionName = "CreateMMParentTopic";
              }
          } else if (DiagramTypeChecker.isCreateNextBrotherKey(e) && !isNewlineKey(e)) {
              // Enter together with the shortcut or Alt is excluded through isNewlineKey, so that
              // combination never creates a next or previous sibling here; the two sibling names
              // are separate keys in the action map.
              if(selectedTopic != null && !selectedTopic.isEditing()) {
                  actionName = "CreateMMBrotherTopic%next";
              }
          } else if (DiagramTypeChecker.isCreatePreviousBrotherKey(e) && !isNewlineKey(e)) {
              if(selectedTopic != null && !selectedTopic.isEditing()) {
                  actionName = "CreateMMBrotherTopic%previous";
              }
          } else if (DiagramTypeChecker.isOpenCloseTopicKey(e)) {// ノードの開閉
              // The open/close command is fired without a topic, unlike the double-click path,
              // which sets one. The method returns at once so the action lookup below is skipped.
              OpenCloseMMTopicCommand cmd = new OpenCloseMMTopicCommand();
              fireCommand(new CommandEvent(e.getSource(), e.getID(),
                      "OpenCloseMMTopic", cmd, e.getModifiers()));
              this.consumeTyped =  true;
              return;
          } else if (DiagramTypeChecker.isOpenTopicKey(e)) {// トピックの展開
              // The four open branches pass (isAllClose, isAllOpen) to openTopic as (false,false),
              // (false,true), (true,false) and (true,true) in turn, and each returns right after
              // firing its command.
              this.openTopic(false, false, e);
              return;
          } else if (DiagramTypeChecker.isOpenAllTopicKey(e)) {// トピックの展開
              this.openTopic(false, true, e);
              return;
          } else if (DiagramTypeChecker.isCloseAllOpenTopicKey(e)) {// 全て閉じてから展開
              this.openTopic(true, false, e);
              return;
          } else if (DiagramTypeChecker.isCloseAllOpenAllTopicKey(e)) {// 全て閉じてから展開
              this.openTopic(true, true, e);
              return;
          } else if (DiagramTypeChecker.isCloseOtherTopicKey(e)) {// 他のトピックを閉じる
              this.closeOtherTopics(e);
              return;
          }
      }
      
      // Only create, edit and sibling actions reach here. After the action runs, every name except
      // CreateMMTopic and CreateMMParentTopic consumes the press and marks the typed event. Those
      // two were already consumed when they came from Tab or shortcut+I, and stay unconsumed when
      // they came from the create-topic keys.
      if (actionName != null) {
        this.callAction(actionName);
        if (!actionName.equals("CreateMMTopic") && !actionName.equals("CreateMMParentTopic")) {
          e.consume();
          this.consumeTyped = true;
        }
        // 特定エディションでショートカットキー併用時は keyTyped() で消費しません。
        if (AppEdition.isRestrictedEdition() && (e.getModifiers() & shortcutKeyMask) != 0) {
          // In the restricted edition a shortcut combination leaves the typed event unconsumed,
          // overriding the flag set above for this key.
          this.consumeTyped = false;
        }
      }
	};
	
	/**
	 * Shift blocks the level change. Right sends the argument RIGHT and any other code sends LEFT,
	 * so callers must pass only Left or Right. The press is consumed after the command is fired.
	 */
	private void changeTopicLevel(KeyEvent keyEvent, int code) {
	    if(keyEvent.isShiftDown()) return;
	    
	    AbstractCommand command = new MMChangeTopicLevelCommand();
	    if(code == DiagramTypeChecker.RIGHT_KEY) {
	        command.setArgumentString("RIGHT");
	    }
	    else {
	        command.setArgumentString("LEFT");
	    }
        fireCommand(new CommandEvent(keyEvent.getSource(), keyEvent.getID(),
                "MMChangeTopicLevel", command, keyEvent.getModifiers()));
        keyEvent.consume();
	    
	}
	
	/**
	 * 指定コード方向のナビゲーションを行います。
	 * 
	 * @param selectedEdge 変更対象のエッジです。
	 * @param code ナビゲーション方向を表すキーコードです。
	 */
	private void navigateByKey(MMEdgePresentation selectedEdge, int code) {
        // Right from an edge whose child sits on the right side selects that child, while on the
        // left side it selects the parent; Left mirrors this, and a child on neither side selects
        // nothing. Up and Down step through the parent's getChildren list and clamp at the ends:
        // from index 0, Up gives max(0, -1) = 0 and reselects the same child.
        IMMTopicPresentation childTopic = selectedEdge.getChildTopic();
        String position = childTopic.getPosition();
        IMMTopicPresentation parentTopic = childTopic.getParent();
        
        // 右 or 左の場合
        if(code == DiagramTypeChecker.RIGHT_KEY) {
            if(position.equals("right")) {
                this.selectTopic(childTopic);
            }
            else if(position.equals("left")) {
                this.selectTopic(parentTopic);
            }
        }
        else if(code == DiagramTypeChecker.LEFT_KEY) {
            if(position.equals("left")) {
                this.selectTopic(childTopic);
            }
            else if(position.equals("right")) {
                this.selectTopic(parentTopic);
            }
        }
        // 上 or 下の場合
        else {
            List children = parentTopic.getChildren();
            int index = children.indexOf(childTopic);
            int lastIndex = children.size() - 1;

            // 上
            if(code == DiagramTypeChecker.UP_KEY) {
                this.selectTopic((IMMTopicPresentation)children.get(Math.max(0, index -1)));
            }
            // 下
            else if(code == DiagramTypeChecker.DOWN_KEY) {
                this.selectTopic((IMMTopicPresentation)children.get(Math.min(lastIndex, index + 1)));
            }
        }
	} 
	
    /*
     * ダブルクリック時にトピックを開閉します。
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Only even counts of 2 or more act. Counts 2 and 4 trigger a toggle and 3 does not, so a
        // triple click toggles once and a quadruple click twice.
        int clickCount = e.getClickCount();
        if (clickCount >= 2 && (clickCount % 2) == 0) {
            this.handleDoubleClick(e);
        }
    }
    
    /**
     * Package-visible hook called by mouseClicked; it toggles the topic under the pointer.
     */
    void handleDoubleClick(MouseEvent e){
        this.openCloseTopicAt(e);
    }
    
	private void openCloseTopicAt(MouseEvent e) {
		IMMTopicPresentation targetTopic = null;
		// The hit box moves 12 up and left and grows by 12 in each size, so its right and bottom
		// edges stay in place and only the top-left side is extended: a 20x20 box at (90,90)
		// becomes (78,78,32,32).
		Rectangle bounds = this.getEventHitBounds(e);
		bounds.setBounds(bounds.x - 12, bounds.y - 12, bounds.width + 12,
				bounds.height + 12);
        List candidates;
        if (targetTopic == null) {
            // findNodes returns diagram contexts for nodes in the enlarged box. findTopicAt picks
            // a topic whose anchor point lies in the event hit box, and isHitAt repeats that
            // check, so a null or missed result leaves targetTopic null.
            candidates = this.viewOperations.findNodes(bounds, 1, false);
            if (candidates != null && candidates.size() > 0) {
                targetTopic = this.findTopicAt(candidates, e);
            }
            if(!this.isHitAt(targetTopic, e)) {
                targetTopic = null;
            }
        }
		// Toggling needs a topic that is not the top one and has at least one child; a leaf or the
		// top topic is ignored and the click is not consumed.
		if (targetTopic != null && !targetTopic.isTop() && targetTopic.getChildren().size() > 0) {
			OpenCloseMMTopicCommand cmd = new OpenCloseMMTopicCommand();
			cmd.setTopic(targetTopic);
            fireCommand(new CommandEvent(e.getSource(), e.getID(),
                    "OpenCloseMMTopic", cmd, e.getModifiers()));
            e.consume();
		}
	}
	
    /**
     * Tests one anchor point of the topic rather than its whole rectangle. x is the right edge for
     * right-side topics and the left edge otherwise; y is the bottom for the line style and the
     * vertical middle otherwise. A right-side topic at (100,50) sized 80x20 anchors at (180,60),
     * or at (180,70) in line style.
     */
    private boolean isHitAt(IMMTopicPresentation topic, MouseEvent e) {
        if(topic == null) return false;
        
        Rectangle bounds = this.getEventHitBounds(e);
        
        double x = 0, y = 0;
        
        // X座標
        if(topic.getPosition().equals("right")) {
            x = topic.getLocation().x + topic.getWidth();
        }
        else {
            x = topic.getLocation().x;
        }
        
        // Y座標
        if(MindMapUtil.getTopicStyle((IStyleMapOwner) topic).equals("line")) {
            y = topic.getLocation().y + topic.getHeight();
        }
        else {
            y = topic.getLocation().y + (topic.getHeight() / 2.0);
        }
        
        if(bounds.contains(x, y)) {
            return true;
        }
        else {
           return false; 
        }
    }
	
	/**
	 * Scans every candidate and keeps the last hit, so when several match, the one latest in the
	 * findNodes list wins. An edge counts as a hit on its parent topic when that parent's anchor
	 * point is in the box.
	 */
	private IMMTopicPresentation findTopicAt(List nodes, MouseEvent e) {
		IMMTopicPresentation targetTopic = null;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			DiagramContext dragContext = (DiagramContext) it.next();
			IUPresentation target = ((PresentationHolder) dragContext.getPresentationHolder())
					.getPresentation();

            if (target instanceof IMMTopicPresentation) {
                if(this.isHitAt((IMMTopicPresentation) target, e)) {
                    targetTopic = (IMMTopicPresentation) target;
                }
            }
            else if (target instanceof IMMEdgePresentation) {
				// エッジの場合は親トピックで判定します。
				if(this.isHitAt(((IMMEdgePresentation) target).getParentTopic(), e)) {
				    targetTopic = ((IMMEdgePresentation) target).getParentTopic();
				}
            }
		}
		return targetTopic;
	}
    
    /**
     * Same pattern as changeTopicLevel: Shift blocks it, the Up key sends UP and any other code
     * sends DOWN. The fired command name is ChangeMMTopicOrder.
     */
    private void changeTopicOrder(KeyEvent keyEvent, int code) {
        if(keyEvent.isShiftDown()) return;
        
        AbstractCommand command = new MMChangeTopicOrderCommand();
        if(code == DiagramTypeChecker.UP_KEY) {
            command.setArgumentString("UP");
        }
        else {
            command.setArgumentString("DOWN");
        }
        fireCommand(new CommandEvent(keyEvent.getSource(), keyEvent.getID(),
                "ChangeMMTopicOrder", command, keyEvent.getModifiers()));
        keyEvent.consume();

    }
	
    @Override
    public void keyTyped(KeyEvent keyEvent) {
        if (this.diagramView.getDiagram().isReadOnly()) {
            return;
        }

        if (this.consumeTyped) {
          keyEvent.consume();
          this.consumeTyped = false;
        }
    }
	
    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }
  
    /**
     * Compares the key character, not the key code, with VK_ENTER, which equals the newline
     * character; true only when the shortcut key or Alt is also held.
     */
    private boolean isNewlineKey(KeyEvent keyEvent) {
        // Enter キーとショートカットキーまたは Alt キーの同時押しを判定します。
        return keyEvent.getKeyChar() == KeyEvent.VK_ENTER
        && (KeyEventUtil.isShortcutDown(keyEvent) || keyEvent.isAltDown());
    }

	/**
	 * Unknown names do nothing. The ActionEvent carries this mode as its source and the action's
	 * Name property as its command string.
	 */
	private void callAction(String name) {
		log.trace("MindMapMode: callAction: actionName = {}", name);
		Action action = (Action) this.actions.get(name);
		if (action == null) return;
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) action.getValue("Name")));
	}
	
	/**
	 * Returns the first topic view element in selection order, even when several topics are
	 * selected, or null when none is.
	 */
	private MMTopicViewElement getSelectedTopicElement() {
	    for(Object object : this.diagramView.getSelectedElements()) {
	        if(object instanceof MMTopicViewElement) {
	            return (MMTopicViewElement)object;
	        }
	    }
	    
	    return null;
	}
    
    /**
     * 選択されているエッジプレゼンテーションを取得して返します。
     * 
     * @return 選択されているエッジプレゼンテーションを取得して返します。
     */
    private MMEdgePresentation getSelectedEdgePresentation() {
        // Unwraps the first selected edge view element to its presentation through its
        // PresentationHolder; null when no edge is selected.
        for(Object object : this.diagramView.getSelectedElements()) {
            if(object instanceof MMEdgeViewElement) {
                MMEdgeViewElement element = (MMEdgeViewElement)object;
                PresentationHolder holder = (PresentationHolder)element.getPresentationHolder(); 
                return (MMEdgePresentation)holder.getPresentation();
            }
        }
        
        return null;
    }
	
	private void moveSelection(KeyEvent keyEvent, int code) {
	    UDiagram diagram = this.diagramView.getDiagram();
        // Selection moves are only made on mind-map diagrams; any other diagram type returns
        // without change.
        if(!DiagramTypeChecker.isMindMapDiagram(diagram)){
            return;
        }
        UMindMapDiagram mmDiagram = (UMindMapDiagram)diagram;
        UPresentation[] selectedPresentations = this.diagramView.getSelectedPresentations();
        boolean isSingleTopic = selectedPresentations.length == 1
                && selectedPresentations[0] instanceof IMMTopicPresentation;
        boolean shiftDown = false;
        // Shift counts only when it is the sole modifier, so Shift+Ctrl leaves shiftDown false and
        // the move does not keep the old selection.
        if(keyEvent.getModifiers() == InputEvent.SHIFT_MASK) {
            shiftDown = true;
        }
        IMMTopicPresentation selectedTopic;
        // A single selected topic starts the move from itself.
        if (isSingleTopic) {
            selectedTopic = (IMMTopicPresentation) selectedPresentations[0];
            if (code == DiagramTypeChecker.UP_KEY) {// キーコード 上選択移動
                this.selectPreviousTopic(selectedTopic, shiftDown);
            } else if (code == DiagramTypeChecker.DOWN_KEY) {// キーコード 下選択移動
                this.selectNextTopic(selectedTopic, shiftDown);
            } else if (code == DiagramTypeChecker.RIGHT_KEY) {// キーコード 右選択移動
                this.selectDescendantsByDirection(selectedTopic, shiftDown);
            } else if ( code == DiagramTypeChecker.LEFT_KEY) {// キーコード 左選択移動
                this.selectDescendantsByReverseDirection(selectedTopic, shiftDown);
            }
        } else {
            // With several elements selected, only topics are kept, and the move starts from the
            // outermost one by location: smallest y for Up, largest y for Down, largest x for
            // Right, smallest x for Left. Without Shift, in-place editing is stopped first. A
            // selection with no topics does nothing.
            List topics = new ArrayList();
            for (int i = 0; i < selectedPresentations.length; ++i) {
                if (selectedPresentations[i] instanceof IMMTopicPresentation) {
                    topics.add(selectedPresentations[i]);
                }
            }
            if (topics.size() > 0) {
                if (!shiftDown) {
                    this.cancelCurrentMode();
                }
                if (code == DiagramTypeChecker.UP_KEY) {// キーコード 上選択移動
                    selectedTopic = this.findFirstRelation(topics);
                    this.selectPreviousTopic(selectedTopic, shiftDown);
                } else if (code == DiagramTypeChecker.DOWN_KEY) {// キーコード 下選択移動
                    selectedTopic = this.collectSortedDepthNodes(topics);
                    this.selectNextTopic(selectedTopic, shiftDown);
                } else if (code == DiagramTypeChecker.RIGHT_KEY) {// キーコード  右選択移動
                    selectedTopic = this.getRightmostTopic(topics);
                    this.selectDescendantsByDirection(selectedTopic, shiftDown);
                } else if (code == DiagramTypeChecker.LEFT_KEY) {// キーコード  左選択移動
                    selectedTopic = this.getLeftmostTopic(topics);
                    this.selectDescendantsByReverseDirection(selectedTopic, shiftDown);
                }
            }
        }
	}

    /**
     * Builds a list of distinct topic locations whose first entry has the smallest x and whose
     * last has the largest x; entries in between are not sorted. A new location is appended when
     * its x beats the last entry's x, otherwise it is inserted just before the last. For x values
     * 30, 10, 50, 20 the list goes [10], [10,30], 10 skipped, [10,30,50], then [10,30,20,50]. An
     * empty input yields a list holding only null.
     */
    private List isRelationBetweenSelected(List topics) {
        Pnt2d temp = null;
        for (int i = 0; i < topics.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
            Pnt2d lot = topic.getLocation();
            if (temp == null) {
                temp = lot;
            }
            else if (lot.x < temp.x) {
                temp = lot;
            }
        }
        List locations = new ArrayList();
        locations.add(temp);
        for (int i = 0; i < topics.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
            Pnt2d loc = topic.getLocation();
            if (locations.contains(loc)) {
                // 同じものが見つかれば処理なし
            }
            else {
                Pnt2d last = (Pnt2d) locations.get(locations.size() - 1);
                if (last.x < loc.x) {
                    locations.add(loc);
                }
                else {
                    locations.add(locations.size() - 1, loc);
                }
            }
        }
        return locations;
    }
	
	/**
	 * Same construction as isRelationBetweenSelected on the y axis: the first entry has the
	 * smallest y and the last the largest y, with duplicate locations skipped by Pnt2d equality.
	 */
	private List findFirstLinkTarget(List topics) {
	    Pnt2d temp = null;
	    for(int i = 0; i < topics.size(); i++) {
		    IMMTopicPresentation topic = (IMMTopicPresentation)topics.get(i);
		    Pnt2d loc = topic.getLocation();
		    if(temp == null) {
		    	temp = loc;
		    }else if(loc.y < temp.y) {
		    	temp = loc;
		    }
	    }
	    List locations = new ArrayList();
	    locations.add(temp);
	    for(int i = 0; i < topics.size(); i++) {
		    IMMTopicPresentation topic = (IMMTopicPresentation)topics.get(i);
		    Pnt2d loc = topic.getLocation();
		    if(locations.contains(loc)) {
		    	continue;
		    }else {
		    	Pnt2d last = (Pnt2d)locations.get(locations.size()-1);
		    	if(last.y < loc.y) {
		    		locations.add(loc);
		    	}else {
		    		locations.add(locations.size()-1, loc);
		    	}
		    }
	    }
	    return locations;
	}
	
	/**
	 * Maps the smallest-y location back to its topic by Pnt2d equality; when two topics share that
	 * location, the earlier one in the list wins.
	 */
	private IMMTopicPresentation findFirstRelation(List topics) {
	    List locations = this.findFirstLinkTarget(topics);
	    for(int i = 0; i < topics.size(); i++) {
		    IMMTopicPresentation topic = (IMMTopicPresentation)topics.get(i);
		    if(topic.getLocation().equals(locations.get(0))) {
		    	return topic;
		    }
	    }
	    return null;
	}
	
    /**
     * Returns the topic at the largest-y location, which is the start point for Down.
     */
    private IMMTopicPresentation collectSortedDepthNodes(List topics) {
	    List locations = this.findFirstLinkTarget(topics);
	    for(int i = 0; i < topics.size(); i++) {
	        IMMTopicPresentation topic = (IMMTopicPresentation)topics.get(i);
	        if(topic.getLocation().equals(
	        locations.get(locations.size()-1))) {
	        	return topic;
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns the topic at the largest-x location, which is the start point for Right.
	 */
	private IMMTopicPresentation getRightmostTopic(List topics) {
	    List locations = this.isRelationBetweenSelected(topics);
	    for(int i = 0; i < topics.size(); i++) {
	        IMMTopicPresentation topic = (IMMTopicPresentation)topics.get(i);
	        if(topic.getLocation().equals(
	        locations.get(locations.size()-1))) {
	        	return topic;
	        }
	    }
	    return null;
	}

	/**
	 * Returns the topic at the smallest-x location, which is the start point for Left.
	 */
	private IMMTopicPresentation getLeftmostTopic(List topics) {
	    List locations = this.isRelationBetweenSelected(topics);
	    for(int i = 0; i < topics.size(); i++) {
	        IMMTopicPresentation topic = (IMMTopicPresentation)topics.get(i);
	        if(topic.getLocation().equals(
	        locations.get(0))) {
	        	return topic;
	        }
	    }
	    return null;
	}
	
	/**
	 * keep is the Shift state; without it, in-place editing is stopped before the new selection.
	 * When no previous topic exists the current one is selected again, which still recenters the
	 * view on it.
	 */
	private void selectPreviousTopic(IMMTopicPresentation selectedTopic, boolean keep) {
		IMMTopicPresentation previousTopic = this.getPreviousTopic(selectedTopic);
		if (previousTopic != null) {
			if (!keep) {
				this.cancelCurrentMode();
			}
			this.selectVisibleTopic(previousTopic);
		}else {
			this.selectVisibleTopic(selectedTopic);
		}
	}
	
  /**
   * 選択トピックの同一階層で上方向にあるトピックを返します。
   */
    private IMMTopicPresentation getPreviousTopic(IMMTopicPresentation selectedTopic) {
        // Looks first among topics on the same side of the same parent. At the first position it
        // climbs through getPreviousSiblingTopic to the nearest earlier sibling of the topic or an
        // ancestor. It then asks that topic for its last child matching this topic's
        // getTopicIndex, crossing into the neighbouring branch.
        List topics = this.getSiblingTopics(selectedTopic);
        if (topics.isEmpty()) {
            return null;
        }
        int index = topics.indexOf(selectedTopic);
        // 同じ階層に前のトピックがあれば返す
        if (index > 0) {
            return (IMMTopicPresentation) topics.get(index - 1);
        }

        IMMTopicPresentation previousSibling = this.getPreviousSiblingTopic(selectedTopic);
        if (previousSibling != null) {
            return previousSibling.getLastChildWithSameHierarchy(selectedTopic.getTopicIndex());
        } else {
            return null;
        }
    }
  
    /**
     * 指定トピックと同じ階層のトピックリストを返します。
     */
    private List getSiblingTopics(IMMTopicPresentation topic) {
      // Parentless topics, the root and floating topics, are siblings of each other in
      // TopicComparator order; any other topic's siblings are its parent's children on the same
      // side.
      IMMTopicPresentation parent = topic.getParent();
      if (parent == null) {
        return this.getRootAndFloatingTopics((UMindMapDiagram) topic
            .getDiagram());
      }
      return parent.getChildren(topic.getPosition());
  }
    /**
     * One comparator instance is reused for every sort of root and floating topics.
     */
    private final static Comparator comparator = new TopicComparator();
    /**
     * ルートとフローティングトピックを並べ替えたリストを返します。
     */
    private List getRootAndFloatingTopics(UMindMapDiagram diagram) {
        // Rebuilt on each call, so the result reflects topics added or removed since the previous
        // key press.
        List list = new ArrayList();
        list.add(diagram.getRoot());
        list.addAll(diagram.getFloatingTopics());
        Collections.sort(list, comparator);
        return list;
    }
    
    /**
     * 選択トピックの同一階層で下方向にあるトピックを返します。
     */
    private IMMTopicPresentation getNextTopic(IMMTopicPresentation selectedTopic) {
        // Mirror of getPreviousTopic: the next topic on the same side, else the first matching
        // child of the nearest later sibling of the topic or an ancestor. Returns null at the end
        // of the tree or for the last root-level topic.
        List topics = this.getSiblingTopics(selectedTopic);
        if (topics.isEmpty()) {
            return null;
        }
        int index = topics.indexOf(selectedTopic);
        // 同じ階層に次のトピックがあれば返す
        if (index + 1 < topics.size()) {
            return (IMMTopicPresentation) topics.get(index + 1);
        }

        IMMTopicPresentation nextSibling = this
                .getNextSiblingTopic(selectedTopic);
        if (nextSibling != null) {
            return nextSibling.getFirstChildWithSameHierarchy(selectedTopic
                    .getTopicIndex());
        } else {
            return null;
        }
    }
    /**
     * 前の兄弟トピック、無ければ親の前の兄弟トピックを返します。
     */
    private IMMTopicPresentation getPreviousSiblingTopic(IMMTopicPresentation topic) {

        // Each recursive call climbs one level and stops at a parentless topic, so it ends at the
        // top of the tree; at each level siblings are taken from the same side as that topic.
        IMMTopicPresentation parent = topic.getParent();
        if (parent == null) {
            return null;
        }
        List siblings = parent.getChildren(topic.getPosition());
        int index = siblings.indexOf(topic);
        if (index > 0) {
            return (IMMTopicPresentation) siblings.get(index - 1);
        } else {
            return this.getPreviousSiblingTopic(parent);
        }
    }
    
    /**
     * 次の兄弟トピック、無ければ親の次の兄弟トピックを返します。
     */
    private IMMTopicPresentation getNextSiblingTopic(IMMTopicPresentation topic) {

        // Mirror of getPreviousSiblingTopic that looks one position forward at each level before
        // climbing to the parent.
        IMMTopicPresentation parent = topic.getParent();
        if (parent == null) {
            return null;
        }
        List siblings = parent.getChildren(topic.getPosition());
        int index = siblings.indexOf(topic);
        if (index + 1 < siblings.size()) {
            return (IMMTopicPresentation) siblings.get(index + 1);
        } else {
            return this.getNextSiblingTopic(parent);
        }
    }
  
	/**
	 * Mirror of selectPreviousTopic in the downward direction; with no next topic the current one
	 * is reselected and recentered.
	 */
	private void selectNextTopic(IMMTopicPresentation selectedTopic, boolean keep) {
		IMMTopicPresentation nextTopic = this.getNextTopic(selectedTopic);
		if (nextTopic != null) {
			if (!keep) {
				this.cancelCurrentMode();
			}
			this.selectVisibleTopic(nextTopic);
		}else{
			this.selectVisibleTopic(selectedTopic);
		}
	}
	
	/**
	 * Right-arrow movement. For a right-side topic, without keep only the first child is selected;
	 * with keep every child and, recursively, its descendants are selected, and a leaf reselects
	 * itself. A left-side topic moves to its parent, and with keep applies the same rule from
	 * there. A topic on neither side uses its right-side children the same way but has no leaf
	 * fallback, so with no right children nothing is selected.
	 */
	private void selectDescendantsByDirection(IMMTopicPresentation topic, boolean keep) {
        if(topic.getPosition().equals("right")) {
        	List<IMMTopicPresentation> topics = topic.getChildren();
        	for(int i=0; i<topics.size(); i++){
        		IMMTopicPresentation t = topics.get(i);
				if (!keep) {
					this.cancelCurrentMode();
				}
				this.selectVisibleTopic(t);
				if(!keep && i == 0) {
				    break;
				}
				this.selectDescendantsByDirection(t, keep);
        	}
        	if(topics.size() == 0) {
        	    this.selectVisibleTopic(topic);
        	}
        }else if(topic.getPosition().equals("left")){
        	IMMTopicPresentation next = topic.getParent();
			if (!keep) {
				this.cancelCurrentMode();
			}
			this.selectVisibleTopic(next);
			if(keep) {
				this.selectDescendantsByDirection(next, keep);
			}
        }else {
        	List<IMMTopicPresentation> topics = topic.getChildren("right");
        	for(int i=0; i<topics.size(); i++){
        		IMMTopicPresentation t = topics.get(i);
				if (!keep) {
					this.cancelCurrentMode();
				}
				this.selectVisibleTopic(t);
				if(!keep && i == 0) {
				    break;
				}
				this.selectDescendantsByDirection(t, keep);
        	}
        }
	}
	
	/**
	 * Left-arrow mirror of selectDescendantsByDirection with the sides swapped, except that a
	 * right-side topic only moves to its parent and does not continue from there even with keep.
	 */
	private void selectDescendantsByReverseDirection(IMMTopicPresentation topic, boolean keep) {
        if(topic.getPosition().equals("right")) {
        	IMMTopicPresentation next = topic.getParent();
			if (!keep) {
				this.cancelCurrentMode();
			}
			this.selectVisibleTopic(next);
        }else if(topic.getPosition().equals("left")){
        	List<IMMTopicPresentation> topics = topic.getChildren();
        	for(int i=0; i<topics.size(); i++){
        		IMMTopicPresentation t = topics.get(i);
				if (!keep) {
					this.cancelCurrentMode();
				}
				this.selectVisibleTopic(t);
				if(!keep && i == 0) {
				    break;
				}
				this.selectDescendantsByReverseDirection(t, keep);
        	}
        	if(topics.size() == 0) {
        	    this.selectVisibleTopic(topic);
        	}
        }else {
        	List<IMMTopicPresentation> topics = topic.getChildren("left");
        	for(int i=0; i<topics.size(); i++){
        		IMMTopicPresentation t = topics.get(i);
				if (!keep) {
					this.cancelCurrentMode();
				}
				this.selectVisibleTopic(t);
				if(!keep && i == 0) {
				    break;
                }
				this.selectDescendantsByReverseDirection(t, keep);
        	}
        }
	}

	/**
	 * Used by edge navigation: stops in-place editing, selects the topic or its visible
	 * replacement, and repaints the view right away.
	 */
	private void selectTopic(IMMTopicPresentation topic) {
        UMindMapDiagram diagram = (UMindMapDiagram) this.diagramView.getDiagram();
        this.cancelCurrentMode();
        this.selectVisibleTopic(topic);
        diagramView.refresh();
    }
	
	private void cancelCurrentMode() {
        // Affects only editing, not the selection. When the entity store is disabled it stops
        // editing on a DiagramView and cancels editing on any other current view; when the store
        // is enabled it does nothing.
        if (!AppContext.isEntityStoreEnabled()) {
	    ExportView ve = AppContext.viewManager.getCurrentView();
	    if(ve != null) {
	        if(ve instanceof DiagramView) {
	            ((DiagramView)ve).stopEditing();
	        }else {
	            ve.cancelEditing();
	        }
	    }
        }
    }
    
    /**
     * A topic hidden by folding is replaced by its direct parent, or by the root when it has none;
     * the parent's own visibility is not checked again.
     */
    private void selectVisibleTopic(IMMTopicPresentation topic) {
        // 折りたたまれて表示されていないトピックは親(またはルート)を選択します。
        if (!topic.isShowWithFolded()) {
            IMMTopicPresentation parent = topic.getParent();
            if (parent != null)
                topic = parent;
            else {
                UMindMapDiagram diagram = (UMindMapDiagram) this.diagramView
                        .getDiagram();
                topic = diagram.getRoot();
            }
        }
        this.diagramView.selectPresentation(topic);
        scrollToCenterOfTopic(this.diagramView);
        
	}
    
	/**
	 * Takes the center of the last topic in the selection array and converts it from model to view
	 * coordinates. PresentationAligner then centers the view there with the whole selection. With
	 * no topic selected, the point (0,0) is converted instead.
	 */
	private void scrollToCenterOfTopic(DiagramView diagramView) {
        if(diagramView == null) return;
	
		double dx=0, dy=0;
        UPresentation[] list = diagramView.getSelectedPresentations();
        for (int i = 0; i < list.length; ++i) {
            if (list[i] instanceof IMMTopicPresentation) {
            	IMMTopicPresentation topic = (IMMTopicPresentation) list[i];
            	dx = topic.getCenterX();
            	dy = topic.getCenterY();
            }
        }
		double px = super.coordinateConverter.toViewX(dx);
        double py = super.coordinateConverter.toViewY(dy);
        PresentationAligner aligner = new PresentationAligner(diagramView);
        aligner.centerOn(list, px, py);
	}

	@Override
	protected Rectangle setHitBounds(int x, int y) {
		x -= 10;
		y -= 10;
		this.hitBounds.setBounds(x, y, 20, 20);
		return this.hitBounds;
	}
	
    /**
     * Fires OpenMMTopicCommand with the two flags and no topic; consumeTyped is set so keyTyped
     * swallows the character from this press.
     */
    private void openTopic(boolean isAllClose, boolean isAllOpen, KeyEvent keyEvent) {
        OpenMMTopicCommand cmd = new OpenMMTopicCommand();
        cmd.setAllClose(isAllClose);
        cmd.setAllOpen(isAllOpen);
        fireCommand(new CommandEvent(keyEvent.getSource(), keyEvent.getID(),
                "OpenMMTopic", cmd, keyEvent.getModifiers()));
        this.consumeTyped =  true;
        
    }
	
    /**
     * Same pattern as openTopic, using CloseOtherMMTopicCommand under the command name
     * CloseMMTopic.
     */
    private void closeOtherTopics(KeyEvent keyEvent) {
        CloseOtherMMTopicCommand cmd = new CloseOtherMMTopicCommand();
      fireCommand(new CommandEvent(keyEvent.getSource(), keyEvent.getID(),
              "CloseMMTopic", cmd, keyEvent.getModifiers()));
        this.consumeTyped =  true;
        
    }
    
}
