package JP.co.obnevio.caddies.jomt.jmodel;


public class TimeUnitPresentation extends JomtPresentation implements ITimeUnitPresentation {
}
