package JP.co.obnevio.caddies.doclets;

public class UMLDoclet {
}
