package com.tallato.shell.interpreter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ScriptFile extends File {

    /**
     * Construct an instance of ScriptFile.
     *
     * @param fileName the path of the script file
     */
    public ScriptFile(String fileName) {
        super(fileName);
    }

    /**
     * Read the whole file into a String.
     *
     * @return the contents of the file
     * @exception FileNotFoundException
     * @exception IOException Cannot read from the file input stream
     */
    public String readAsString() throws FileNotFoundException, IOException {
        StringBuffer returnStringBuffer = new StringBuffer();
        FileInputStream aFileInputStream = new FileInputStream(this);
        int notAtEnd = 1;
        while (notAtEnd != -1 && notAtEnd != 0) {
            int size = aFileInputStream.available();
            byte[] byteBuffer = new byte[size];
            notAtEnd = aFileInputStream.read(byteBuffer);

            returnStringBuffer.append(new String(byteBuffer));
        }

        return returnStringBuffer.toString();
    }

}
