/*
 * Command-line driver that reads option flags into the fields below, then parses each listed
 * .model file one type at a time. Each parsed type is semantically checked, passed to a code
 * generator and, if a documentation directory was given, to the documentation generator. The -di
 * option instead only indexes an existing documentation directory and parses nothing. run reports
 * success as a boolean, and main turns it into the process exit status.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * ntg: NCS Type Compiler
 * Invoke the parser and generate the type definitions
 *
 */
public class ntg
{
  /**
   * _typeDefinitionFiles: the names of the type definition files
   */
  private Vector _typeDefinitionFiles = new Vector();

  /**
   * _classpath: the destination classpath for the generated files
   */
  private String _classpath = "";

  /**
   * _typeSafeConstants: produce type-safe constants
   */
  private boolean _typeSafeConstants = true;

  /**
   * _verbose: verbose output
   */
  private boolean _verbose = false;
	
  /**
   * _generateXML: true to use the NML (XML) code generator
   */
  private boolean _generateXML = true;

  /**
   * _currentFile: name of the parsed file being compiled
   */
  private String _currentFile = "";
    

  /**
   * _forceCompilation: compile regardless of warning or errors
   */
  private boolean _forceCompilation = false;
    

  /**
   * _interfileChecking: on if we should check ancestors for correctness
   */
  private boolean _interfileChecking = true;


  /**
   * _docs: the directory to place generated doc files.
   */
  private String _docs = null;
  

  /**
   * _indexOnly: True if only indexing is desired
   */
  private boolean _indexOnly = false;

  /**
   * usage: say how to use this program
   */
  private void usage()
  {
    System.err.println("NCS model compiler");
    System.err.println("Report problems to model-support@tools.example");
    System.err.println("usage:");
    System.err.println("    modelc {-fv} <-c destination classpath> <-d documentation directory> <typedef file>");
    System.err.println("           -f: force code generation, even if errors/warnings");
    System.err.println("           -v: verbose output");
    System.err.println("           -c: specifies the classpath for the model files");
    System.err.println("           -d: generate documentation to this directory");
    System.err.println("\n    modelc -di <documentation directory>");
    System.err.println("           index the documentation directory.");
    // Exits the JVM, so every usage() call in run ends processing there and nothing after it
    // executes.
    System.exit(1);
  }


  /**
   * Builds a parser with no input and calls toString(""); any failure is printed, and the caller
   * exits with status 0 either way.
   */
  private void showFormat()
  {
    try {
      TypeDefParser tcp = new TypeDefParser();
      tcp.toString("");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  /**
   * run: open the files, parse, and generate the code.
   *
   */
  public boolean run(String[] args)
  {
    if (args.length < 1)
      usage();

    for (int i = 0; i < args.length; i++) {
      // Options that take a value consume the next argument through i++; the i + 1 bounds check
      // sends a trailing "-c" to usage instead of reading past the array.
      if (args[i].equals("-c")) {
        if (i + 1 >= args.length)
            usage();

        _classpath = args[i + 1]; 
        i++;
	  } else if (args[i].equals("-old")) {
		_typeSafeConstants = false;
      } else if (args[i].equals("-ni")) {
        _interfileChecking = false;
      } else if (args[i].equals("-v")) {
        _verbose = true;
      } else if (args[i].equals("-f")) {
        _forceCompilation = true;
      } else if (args[i].equals("-x")) {
		_generateXML = true;
      } else if (args[i].equals("-d")) {
        if (i + 1 >= args.length)
            usage();

        _docs = args[i + 1];
        i++;
      } else if (args[i].equals("-di")) {
        if (i + 1 >= args.length)
            usage();

        _docs = args[i + 1];
        _indexOnly = true;
        i++;
      } else if (args[i].equals("-format")) {
        showFormat();
        System.exit(0);
      } else {
        _typeDefinitionFiles.addElement(args[i]);
      }
    }

    if (_indexOnly) {
      // Index mode accepts exactly "-di <dir>"; for example "-di docs -v" is three arguments and
      // goes to usage.
      if (args.length > 2)
          usage();

      DocGenerator dg = new DocGenerator(null, _docs);
      dg.createIndex();
      return true;
    }

    if (_typeDefinitionFiles.size() == 0)
        usage();

    // Declared outside the try so the FileNotFoundException handler can name the file being
    // opened.
    String fname = "";

    try {
      for (int i = 0; i < _typeDefinitionFiles.size(); i++) {
		fname = ((String)_typeDefinitionFiles.elementAt(i)).trim();
	
		// The extension test uses the trimmed name, and files that fail it are skipped with only a
		// warning.
		if (!fname.endsWith(".model")) {
	    	System.err.println("Warning: " +
			    "Skipping file " + fname + " which does not have .model extension");
			continue;
		}

        TypeDefParser tdp = new TypeDefParser((String)_typeDefinitionFiles.elementAt(i));

        // parseNextType is called until it returns null, so one file can yield several types, each
        // processed on its own.
        TypeNode node = tdp.parseNextType();
        
        while (node != null) {
          // Each type travels to the generators alone, wrapped in a one-element Vector.
          Vector nodes = new Vector();
          nodes.addElement(node);

          // Warnings never abort, and errors abort unless -f was given.
          boolean failOnWarning = false;
          boolean failOnError   = true;

          if (_forceCompilation) {
            failOnError = false;
          }

          SymanticChecker sc = new SymanticChecker(node, tdp.getFileName(), failOnWarning, failOnError,
                                                   _interfileChecking);

          // If the parser already reports an error, checkType is skipped by short-circuiting.
          // Returning false stops all remaining types and files, while output for earlier types
          // has already been generated.
          if ((tdp.hasError() || !sc.checkType()) && failOnError)
            return false;

          Generator cg = null;

          if (_generateXML)
            cg = new NMLCodeGenerator(nodes, _classpath, _typeSafeConstants);
          else
            cg = new CodeGenerator(nodes, _classpath, _typeSafeConstants);

          if (_verbose)
            cg.makeVerbose(true);

          cg.generateCode();

          // The directory is checked again for every type; a missing directory only prints a
          // warning and code generation goes on.
          if (_docs != null) {
            File docDir = new File(_docs);

            if (docDir.exists() && docDir.isDirectory()) {
              DocGenerator dg = new DocGenerator(nodes, _docs);
              dg.generateDocs();
            } else {
                System.err.println("Warning: documentation directory: " + docDir + " does not exist.");
            }
          }
      	node = tdp.parseNextType();
    	}
      }
      return true;
    } catch (FileNotFoundException e) {
      // fname holds the last name assigned in the loop, which is the file the parser failed to
      // open.
      System.err.println("could not open: " + fname);
    } catch (NullPointerException e) {
      e.printStackTrace();
      System.err.println("need a file");
    } catch (Throwable e) {
    }
    
    // Reached after any caught exception, including the silently swallowed Throwable.
    return false;
  }
  
  
  /**
   * main: entry.
   */
  public static void main(String[] args)
  {
    ntg _ntg = new ntg();

    // A true result maps to exit status 0, and anything else to 1.
    if (_ntg.run(args))
        System.exit(0);

    System.exit(1);
  }
}
