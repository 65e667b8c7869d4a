package JP.co.obnevio.caddies.jomt.jmodel;


public class ActionStatePresentation extends JomtPresentation implements IActionStatePresentation {
}
