package JP.co.obnevio.caddies.uml.java;

public class JUStereotype {
}
