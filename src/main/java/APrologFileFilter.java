/**
 * An ExampleFileFilter built with the extension "apl" and the description "A-Prolog files".
 */
public class APrologFileFilter extends ExampleFileFilter {

    public APrologFileFilter() {
        super("apl", "A-Prolog files");
    }

}
