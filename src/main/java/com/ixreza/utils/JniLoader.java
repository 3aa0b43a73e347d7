package com.ixreza.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class JniLoader {	
	
	private final static String LIBS_TEMP_FOLDER_BASE_PATH = "dinamo-native-libs";
	private final static String LIBS_JAR_FOLDER_BASE_PATH = "/NATIVE";
	private final static String lockSuffix = ".lock";
	
	private final static String SO_WINDOWS = "windows";
	private final static String SO_LINUX = "linux";
	
	private static java.io.File tempDir = null;
	
	private JniLoader() {
		
	}
	
	private static void initTempDir() {
		Path tempDirPath = null;
		try {
			//init temp folder
			tempDirPath = Files.createTempDirectory(LIBS_TEMP_FOLDER_BASE_PATH);
		} catch (Exception e) {
			throw new RuntimeException("Unable to create temp directory", e);
		}
		tempDir = tempDirPath.toFile();		
		if (SO_WINDOWS.equals(getOs())) {
			//se siamo su Windows, creo il file di lock nella directory temporanea
			try {
				createLockFile(tempDir.getName());
			} catch (IOException e) {
				throw new RuntimeException("Unable to create lock file", e);
			}
		}
		//in ogni caso, la directory viene cancellata alla stop della VM
		tempDir.deleteOnExit();
	}
	
	/**
	 * Restituisce vero se il file system supporta gli attributi POSIX, falso altrimenti.
	 */
	private static boolean isPosixCompliant() {
    	try {
    		return FileSystems.getDefault().supportedFileAttributeViews().contains("posix");
    	} catch(Exception e) {
    		return false;
    	}
	}
	
	/**
	 * Restituisce il path completo all'interno del file Jar della libreria nativa richiesta.
	 * @param subPath
	 * @param file
	 * @return
	 */
	private static String getJarFullPath(String subPath, String file) {
		// For example, "linux/x64" and "libfoo.so" give "/NATIVE/linux/x64/libfoo.so". The leading
		// slash resolves from the classpath root.
		String path = LIBS_JAR_FOLDER_BASE_PATH + "/";
		// An empty subPath puts the file directly under /NATIVE.
		if (subPath != null && subPath.length() > 0) {
			path += subPath + "/";
		}
		return path + file;
	}
	
	/**
	 * Restituisce il nome del SO, oppure null se l'OS non e' supportato.
	 */
	private static String getOs() {
		String os = System.getProperty("os.name").toLowerCase();
				
		if (os.contains("win")) {
			return SO_WINDOWS;
		} else if (os.contains("linux")) {
			return SO_LINUX;
		} else {
			//altri SO non supportati
			return null;
		}
	}
	
	/**
	 * Restituisce l'architettura del SO (x86 o x64), oppure null se l'arch. non e' supportata.
	 */
	private static String getArch() {
		String arch = System.getProperty("os.arch").toLowerCase();
		// "amd64" is tested before "x86" and maps to "x64".
		if (arch.contains("amd64")) {
			return "x64";
		} else if (arch.contains("x86")) {
			return "x86";
		} else {
			return null;
		}
	}
	
	/**
	 * Restituisce <os>/<arch> per caricamento libreria. In caso non sia possibile identificare l'os o l'architettura ritorna null
	 */
	public static String getLibSubPath() {
		String os = getOs();
		if (os == null) {
			return null;
		}
		String arch = getArch();
		if (arch == null) {
			return null;
		}
		return os + "/" + arch;
	}
	
	/**
	 * Crea il file di lock nella directory temporanea.
	 * @param file
	 * @throws IOException
	 */
	private static void createLockFile(String file) throws IOException {
		java.io.File lockFile = new java.io.File(tempDir, file + lockSuffix);
		lockFile.createNewFile();
		//il file di lock viene cancellato alla stop della VM
		lockFile.deleteOnExit();
	}
	
	/**
	 * Restituisce vero se la directory di cui e' passato il path risulta lockata, cioe' contiene un file di lock
	 * @param dir
	 */
	private static boolean isDirLocked(java.io.File dir) {
		// The lock name must match createLockFile(tempDir.getName()), for example
		// "dinamo-native-libs123/dinamo-native-libs123.lock".
		java.io.File lockFile = new java.io.File(dir, dir.getName() + lockSuffix);
		return lockFile.exists();
	}
	
	/**
	 * Cancella, in modo ricorsivo, tutti i file e le sottodirectory della directory passata.
	 * @param dir
	 */
	private static void deleteDirFiles(java.io.File dir) {
		java.io.File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (java.io.File file : files) {
			// Contents go first because File.delete fails on a non-empty directory.
			if (file.isDirectory()) {
				deleteDirFiles(file);
			}
			file.delete();
		}
	}
	
	/**
	 * Cancella la directory passata.
	 * @param dir
	 * @return vero in caso di successo, falso altrimenti.
	 */
	private static boolean deleteDir(java.io.File dir) {
		deleteDirFiles(dir);
		return dir.delete();
	}
	
	/**
	 * Cancella tutte le directory temporanee nella directory base dei file temporanei del SO (java.io.tmpdir) sbloccate.
	 */
	public static void cleanTempUnlockedFiles() {
		// Only Windows runs create lock files, so only there can a directory in use be told apart.
		if (!SO_WINDOWS.equals(getOs())) {
			//la pulizia viene fatta solo su Windows
			return;
		}
		//directory base dei file temporanei
		String tmpBaseDirName = System.getProperty("java.io.tmpdir");
		java.io.File tmpBaseDir = new java.io.File(tmpBaseDirName);
		java.io.FileFilter dirFilter = new java.io.FileFilter() {
			@Override
			public boolean accept(java.io.File pathname) {
				if (!pathname.isDirectory()) {
					return false;
				}
				return pathname.getName().startsWith(LIBS_TEMP_FOLDER_BASE_PATH);
			}};
		java.io.File[] files = tmpBaseDir.listFiles(dirFilter);
		for (java.io.File dir : files) {
			// The lock file marks a directory belonging to a VM that is still running. Only
			// unlocked leftovers from earlier runs are removed.
			if (!isDirLocked(dir)) {	
				//non e' lockata, la cancello
				deleteDir(dir);		
			}
		}
	}
	
	/**
	 * Restituisce vero se la risorsa di cui e' passato il path esiste.
	 * @param path
	 */
	private static boolean resourceExists(String path) {
		return (JniLoader.class.getResource(path) != null);
	}
	
	/**
	 * Carica una libreria nativa specificata da un sottopath, un nome (senza estensione e prefisso) e dalla
	 * possibilita' di essere cancellata o meno (se cleanTemp e' vero il file viene cancellato subito dopo il
	 * caricamento se il SO e' POSIX compliant, altrimenti alla stop della VM).
	 * @param subPath
	 * @param lib
	 * @param cleanTemp se vero la libreria viene cancellata dopo il suo caricamento (o alla stop della VM se non situazione POSIX)
	 * @return vero in caso di caricamento riuscito, falso altrimenti.
	 */
	public static boolean loadJarLibrary(String subPath, String lib, boolean cleanTemp) {
		if (subPath == null || lib == null) {
			throw new IllegalArgumentException("Path and lib must not be null");
		}
		if (lib.length() == 0) {
			throw new IllegalArgumentException("Lib must not be empty");
		}
		
		//nomi del file
		String file = System.mapLibraryName(lib);
		
		//costruisco il path completo nel Jar
		String path = getJarFullPath(subPath, file);
		
		if (!resourceExists(path)) {
			//la risorsa non esiste
			return false;
		}
		
		// The temp directory is created on first use and shared by later loads until the cleanup
		// in loadJarLibraryWithDependencies removes it. A missing resource returns before this
		// point and creates no directory.
		if (tempDir == null) {
			initTempDir();
		}
		
		java.io.File libFile = null;
		//path completo del file
		try {
			libFile = new java.io.File(tempDir, file);		
		} catch (Exception e) {
			return false;
		}
		
		//copio la libreria nella directory temporanea
		try (InputStream is = JniLoader.class.getResourceAsStream(path)) {
			// REPLACE_EXISTING lets a library with the same name be copied again into the shared
			// directory.
			Files.copy(is, libFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			// Removes a partly written copy.
			libFile.delete();
			return false;
		}
		
		// The finally block cleans up even when System.load throws. The error still propagates, so
		// false is never returned for a failed load.
		try {
			System.load(libFile.getAbsolutePath());
		} finally {
			if (cleanTemp) {
				// Cancella il file della libreria, subito o alla stop della VM
				if (isPosixCompliant()) {
					// Where the file system has a posix view, the loaded file can be removed at
					// once because the library stays mapped in the process. Otherwise removal
					// waits for VM exit.
					libFile.delete();
				} else {
					libFile.deleteOnExit();
				}
			}
		}		
		return true;
	}
		
	/**
	 * Carica le dipendenze e poi la libreria indicata; interrompe e ritorna falso se una dipendenza non viene caricata.
	 * @param subPath
	 * @param lib
	 * @param dependencies
	 * @return vero se la libreria e' stata caricata, falso altrimenti.
	 */
	public static boolean loadJarLibraryWithDependencies(String subPath, String lib, String[] dependencies) {
		// Each dependency is deleted right after loading only on Windows. Elsewhere, cleanup waits
		// for the directory removal below.
		boolean cleanTemp = SO_WINDOWS.equals(getOs());
		//carico tutte le dipendenze
		if (dependencies != null) {
			for (String dep : dependencies) {				
				if (!loadJarLibrary(subPath, dep, cleanTemp)) {
					return false;
				}
			}
		}
		//carico la libreria
		boolean ret = loadJarLibrary(subPath, lib, true);
		// Non-Windows runs load dependencies without deleting them, then remove the whole temp
		// directory once the main library is loaded. Deleting earlier would remove files that
		// later loads may still need.
		if (!cleanTemp && tempDir != null) {
			//se non sono su Windows, cancello i file alla fine
			deleteDir(tempDir);
			tempDir = null;
		}
		return ret;
	}

}
