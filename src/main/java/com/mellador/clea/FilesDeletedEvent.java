package com.mellador.clea;

/**
 * Posted once the files chosen on the results page are deleted.
 */
public class FilesDeletedEvent {
}
