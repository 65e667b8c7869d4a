package JP.co.obnevio.caddies.jomt.jmodel;


public class NoteAnchorPresentation extends BinaryRelationPresentation implements INoteAnchorPresentation {
}
