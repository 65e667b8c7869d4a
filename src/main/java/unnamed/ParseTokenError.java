package unnamed;

import java.lang.Error;

public class ParseTokenError extends Error {
}
