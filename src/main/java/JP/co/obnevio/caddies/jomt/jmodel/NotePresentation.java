package JP.co.obnevio.caddies.jomt.jmodel;

public class NotePresentation implements INotePresentation {
}
