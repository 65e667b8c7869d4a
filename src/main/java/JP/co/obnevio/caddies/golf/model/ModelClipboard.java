package JP.co.obnevio.caddies.golf.model;

public class ModelClipboard {
}
