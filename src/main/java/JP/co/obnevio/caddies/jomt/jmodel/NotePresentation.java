package JP.co.obnevio.caddies.jomt.jmodel;


public class NotePresentation extends JomtPresentation implements INotePresentation {
}
