/*
 * Generates an RSA user certificate and private key for email protection and writes them as a
 * password-protected PKCS#12 file and a certificate-only .p7b bundle in the folder holding the
 * class. Callers set the user and root data lists, the progress bar, the issuer keystore path and
 * the root-storing flag before starting run on a thread. An empty path makes buildPk12 generate a
 * new self-signed issuer; otherwise the issuer key and certificate are loaded from that PKCS#12
 * file. buildPk12 builds the name strings, has generateCertificate create and sign the
 * certificates, then writes the files while advancing the progress bar; any exception reaches
 * errorHandling, which logs it and deletes partial outputs.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JProgressBar;

import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import org.bouncycastle.asn1.misc.NetscapeCertType;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.Store;

public class SMIMEGenerator implements Runnable{


	/**
	 * Both lists share one layout: index 0 common name, 1 email, 2 years of validity as an
	 * Integer, 3 to 7 C, ST, L, OU and O as Strings, and 8 the password as a char[].
	 */
	private ArrayList<Object> userCert;
	private ArrayList<Object> rootCert;
	private JProgressBar progressBar;

	/**
	 * The jar's own location becomes the output directory, whatever the jar is called. For
	 * "jar:file:/C:/My%20Tools/SDEncrypt.jar!/SMIMEGenerator.class", this drops the "jar:" prefix
	 * and the jar with its entry, then undoes the escapes, leaving "/C:/My Tools/" (read as
	 * "C:/My Tools/" on Windows); "jar:file:/home/j%c3%bcrgen/SDEncrypt.jar!/..." leaves
	 * "/home/jürgen/", and unpacked classes give their own folder.
	 */
	private String url = getClass().getResource("SMIMEGenerator.class").toString();
	private String jarFolderUrl = url.replaceAll("^jar:|[^/]*(!/)?SMIMEGenerator.class$","");
	private String basePath = URI.create(jarFolderUrl).getSchemeSpecificPart();

	/**
	 * Each output name stays empty until just before its file is opened, so errorHandling only
	 * touches files this run got to.
	 */
	private String outputName = "";
	private String outputNamePublic = "";
	private String outputNameRoot = "";

	/**
	 * Kept as fields so errorHandling can close a stream before deleting its file.
	 */
	private FileOutputStream fOut;
	private FileOutputStream fOutPublic;
	private FileOutputStream fOutRoot;

	/**
	 * True when a new self-signed issuer is generated, false when the issuer is read from path;
	 * only setPath sets it.
	 */
	private boolean root;

	private boolean storingRoot;

	/**
	 * Comma-separated name strings such as "C=DE, O=Example, CN=Test"; in loaded-issuer mode
	 * buildPk12 overwrites X500Issuer with the loaded certificate's issuer.
	 */
	private String X500Issuer = "";
	private String X500Subject = "";

	private String path;


	public void setUserCert(ArrayList<Object> arrayUser){
		userCert = arrayUser;
	}


	public void setRootCert(ArrayList<Object> arrayRoot){
		rootCert = arrayRoot;
	}


	public void setProgressBar(JProgressBar bar){
		progressBar = bar;
	}


	/**
	 * An empty string selects the generated-root mode; any other value is taken as the path of a
	 * PKCS#12 file holding the issuer, opened later in buildPk12.
	 */
	public void setPath(String pfad){
	    if (pfad.isEmpty() | pfad.equals("")){
	    	root = true;
	    }
	    else{
	    	root = false;
	    }
	    path = pfad;
	}


	public void setStoringRoot(boolean state){
		storingRoot = state;
	}


    /**
     * Appends C, ST, L, OU, O, CN and E in that order from rootCert indexes 3 to 7, then 0 and 1.
     * Empty values are skipped, and ", " is put only after an earlier part. With C "DE", O
     * "Example" and CN "Root" and the rest empty, the result is "C=DE, O=Example, CN=Root".
     */
    private void setStringX500Issuer(){
		if (!(rootCert.get(3).equals("") | ((String) rootCert.get(3)).isEmpty())){
			X500Issuer = "C="+rootCert.get(3);
		}
		if (!(rootCert.get(4).equals("") | ((String) rootCert.get(4)).isEmpty())){
			if (X500Issuer.equals("")){
				X500Issuer = X500Issuer + "ST="+rootCert.get(4);
			}
			else{
				X500Issuer = X500Issuer +", "+"ST="+rootCert.get(4);
			}
		}
		if (!(rootCert.get(5).equals("") | ((String) rootCert.get(5)).isEmpty())){
			if (X500Issuer.equals("")){
				X500Issuer = X500Issuer + "L="+rootCert.get(5);
			}
			else{
				X500Issuer = X500Issuer +", "+"L="+rootCert.get(5);
			}
		}
		if (!(rootCert.get(6).equals("") | ((String) rootCert.get(6)).isEmpty())){
			if (X500Issuer.equals("")){
				X500Issuer = X500Issuer + "OU="+rootCert.get(6);
			}
			else{
				X500Issuer = X500Issuer +", "+"OU="+rootCert.get(6);
			}
		}
		if (!(rootCert.get(7).equals("") | ((String) rootCert.get(7)).isEmpty())){
			if (X500Issuer.equals("")){
				X500Issuer = X500Issuer + "O="+rootCert.get(7);
			}
			else{
				X500Issuer = X500Issuer +", "+"O="+rootCert.get(7);
			}
		}
		if (!(rootCert.get(0).equals("") | ((String) rootCert.get(0)).isEmpty())){
			if (X500Issuer.equals("")){
				X500Issuer = X500Issuer + "CN="+rootCert.get(0);
			}
			else{
				X500Issuer = X500Issuer +", "+"CN="+rootCert.get(0);
			}
		}
		if (!(rootCert.get(1).equals("") | ((String) rootCert.get(1)).isEmpty())){
			if (X500Issuer.equals("")){
				X500Issuer = X500Issuer + "E="+rootCert.get(1);
			}
			else{
				X500Issuer = X500Issuer +", "+"E="+rootCert.get(1);
			}
		}
	}


	/**
	 * Same order and skipping as setStringX500Issuer, read from userCert.
	 */
	private void setStringX500Subject(){
		if (!(userCert.get(3).equals("") | ((String) userCert.get(3)).isEmpty())){
			X500Subject = "C="+userCert.get(3);
		}
		if (!(userCert.get(4).equals("") | ((String) userCert.get(4)).isEmpty())){
			if (X500Subject.equals("")){
				X500Subject = X500Subject + "ST="+userCert.get(4);
			}
			else{
				X500Subject = X500Subject +", "+"ST="+userCert.get(4);
			}
		}
		if (!(userCert.get(5).equals("") | ((String) userCert.get(5)).isEmpty())){
			if (X500Subject.equals("")){
				X500Subject = X500Subject + "L="+userCert.get(5);
			}
			else{
				X500Subject = X500Subject +", "+"L="+userCert.get(5);
			}
		}
		if (!(userCert.get(6).equals("") | ((String) userCert.get(6)).isEmpty())){
			if (X500Subject.equals("")){
				X500Subject = X500Subject + "OU="+userCert.get(6);
			}
			else{
				X500Subject = X500Subject +", "+"OU="+userCert.get(6);
			}
		}
		if (!(userCert.get(7).equals("") | ((String) userCert.get(7)).isEmpty())){
			if (X500Subject.equals("")){
				X500Subject = X500Subject + "O="+userCert.get(7);
			}
			else{
				X500Subject = X500Subject +", "+"O="+userCert.get(7);
			}
		}
		if (!(userCert.get(0).equals("") | ((String) userCert.get(0)).isEmpty())){
			if (X500Subject.equals("")){
				X500Subject = X500Subject + "CN="+userCert.get(0);
			}
			else{
				X500Subject = X500Subject +", "+"CN="+userCert.get(0);
			}
		}
		if (!(userCert.get(1).equals("") | ((String) userCert.get(1)).isEmpty())){
			if (X500Subject.equals("")){
				X500Subject = X500Subject + "E="+userCert.get(1);
			}
			else{
				X500Subject = X500Subject +", "+"E="+userCert.get(1);
			}
		}
	}



	/**
	 * Builds the user certificate, and in root mode also the self-signed issuer certificate,
	 * signing both with pairCN's private key. The result has two slots: slot 0 holds the user
	 * certificate, and slot 1 holds the issuer in root mode or null otherwise; in that case
	 * buildPk12 fills slot 1.
	 */
	private X509Certificate[] generateCertificate(KeyPair pair, KeyPair pairCN) throws InvalidKeyException, NoSuchProviderException, SignatureException, CertificateException, IOException, OperatorCreationException, CertIOException, NoSuchAlgorithmException {
		Calendar cal = Calendar.getInstance();
		// Validity ends that many years after the moment of the call, e.g. a value of 2 gives now
		// plus two years. The cast needs index 2 to hold an Integer.
		cal.add(Calendar.YEAR, (int) userCert.get(2));
		Date date = cal.getTime();
		Date dateCN = null;
		if (root){
			Calendar calCN = Calendar.getInstance();
			calCN.add(Calendar.YEAR, (int) rootCert.get(2));
			dateCN = calCN.getTime();
		}

		// The user's serial number is the current time in milliseconds; the root's is random, so the
		// two differ even when both are built within the same millisecond.
		X509v3CertificateBuilder cert = new X509v3CertificateBuilder(new X500Name(X500Issuer),
																	 BigInteger.valueOf(System.currentTimeMillis()),
																	 new Date(System.currentTimeMillis()),
																	 date,
																	 new X500Name(X500Subject),
																	 SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
		X509v3CertificateBuilder certCN = null;
		if (root){
			// Issuer and subject are both X500Issuer, so this certificate names itself as its
			// issuer.
			certCN = new X509v3CertificateBuilder(new X500Name(X500Issuer),
											      new BigInteger(64, new SecureRandom()),
											      new Date(System.currentTimeMillis()),
											      dateCN,
											      new X500Name(X500Issuer),
											      SubjectPublicKeyInfo.getInstance(pairCN.getPublic().getEncoded()));
		}

		// Painting with the bar's own Graphics draws the new value at once rather than through a
		// queued repaint.
		progressBar.setValue(60);
		progressBar.paint(progressBar.getGraphics());

		KeyPurposeId[] usageP = new KeyPurposeId[]{KeyPurposeId.id_kp_emailProtection,
				                                   KeyPurposeId.id_kp_clientAuth,
				                                   KeyPurposeId.id_kp_codeSigning};
		// Every extension is added as non-critical. The user certificate may not act as a CA and
		// is marked for signing, encryption, email protection, client authentication and code
		// signing.
		cert.addExtension(Extension.basicConstraints, false, new BasicConstraints(false));
		cert.addExtension(Extension.keyUsage, false, new KeyUsage(KeyUsage.digitalSignature |
															      KeyUsage.dataEncipherment  |
															      KeyUsage.keyEncipherment));

		cert.addExtension(MiscObjectIdentifiers.netscapeCertType, false, new NetscapeCertType(NetscapeCertType.smime |
                                                                                              NetscapeCertType.sslClient |
				                                                                              NetscapeCertType.objectSigning));
		// The alternative name carries the email from index 1 as an rfc822 name.
		cert.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(
				                                                                    GeneralName.rfc822Name,
				                                                                    (String) userCert.get(1))));
		cert.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(usageP));
		cert.addExtension(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().
				          createSubjectKeyIdentifier(pair.getPublic()));
		// The authority key identifier comes from pairCN's public key, which links the user
		// certificate to the key that signs it in both modes.
		cert.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().
				          createAuthorityKeyIdentifier(pairCN.getPublic()));

		if (root){
			// The issuer is a CA allowed to sign certificates and CRLs. Its subject and authority
			// key identifiers both come from its own key, as fits a self-signed certificate.
			certCN.addExtension(Extension.basicConstraints, false, new BasicConstraints(true));
			certCN.addExtension(Extension.keyUsage, false, new KeyUsage(KeyUsage.nonRepudiation | KeyUsage.cRLSign | KeyUsage.keyCertSign));
			certCN.addExtension(MiscObjectIdentifiers.netscapeCertType, false, new NetscapeCertType(NetscapeCertType.smimeCA));
			certCN.addExtension(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().
					            createSubjectKeyIdentifier(pairCN.getPublic()));
			certCN.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().
					            createAuthorityKeyIdentifier(pairCN.getPublic()));
		}


		// SHA-512 with RSA over the issuer's private key signs the user certificate, whether that
		// key was generated or loaded.
		ContentSigner sigGen = new JcaContentSignerBuilder("SHA512WITHRSA").build(pairCN.getPrivate());
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

		X509CertificateHolder x509CertificateHolder = cert.build(sigGen);
		Certificate eeX509CertificateStructure = x509CertificateHolder.toASN1Structure();
		// Re-parsing the encoding yields a JCA X509Certificate. checkValidity and verify throw if
		// the dates do not cover now or the signature does not match pairCN's public key, and
		// either throw stops the whole build.
		InputStream certStream = new ByteArrayInputStream(eeX509CertificateStructure.getEncoded());
		X509Certificate signedCertificate = (X509Certificate) certFactory.generateCertificate(certStream);
		signedCertificate.checkValidity(new Date());
		signedCertificate.verify(pairCN.getPublic());

		X509Certificate signedCertificateCN = null;
		if (root){
			ContentSigner sigGenCN = new JcaContentSignerBuilder("SHA512WITHRSA").build(pairCN.getPrivate());
			CertificateFactory certFactoryCN = CertificateFactory.getInstance("X.509");
			X509CertificateHolder x509CertificateHolderCN = certCN.build(sigGenCN);
			Certificate eeX509CertificateStructureCN = x509CertificateHolderCN.toASN1Structure();
			InputStream certStreamCN = new ByteArrayInputStream(eeX509CertificateStructureCN.getEncoded());
			signedCertificateCN = (X509Certificate) certFactoryCN.generateCertificate(certStreamCN);
			signedCertificateCN.checkValidity(new Date());
			signedCertificateCN.verify(pairCN.getPublic());
		}

		X509Certificate[] certi;
		if (root){
			certi = new X509Certificate[] {signedCertificate, signedCertificateCN};
		}
		else{
			// Slot 1 stays null here; buildPk12 puts the loaded issuer certificate there.
			certi = new X509Certificate[2];
			certi[0] = signedCertificate;
		}

		progressBar.setValue(70);
		progressBar.paint(progressBar.getGraphics());

		return certi;
	}


	public void buildPk12() throws Exception{

		// addProvider adds no second copy when BouncyCastle is already registered, so repeated
		// runs keep one provider.
		Security.addProvider(new BouncyCastleProvider());

		// A fresh SHA1PRNG is seeded with 1024 bytes from another SHA1PRNG's generateSeed, and it
		// drives 4096-bit RSA key generation from the BC provider.
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
		SecureRandom secureRandomGenerator = SecureRandom.getInstance("SHA1PRNG");
		byte seed[] = secureRandomGenerator.generateSeed(1024);
		SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
		secureRandom.setSeed(seed);
		keyPairGenerator.initialize(4096, secureRandom);

		KeyPairGenerator keyPairGeneratorCN = null;
 		// The issuer key generator is prepared the same way, but only when a new issuer is to be
 		// made.
 		if (root){
	    	keyPairGeneratorCN = KeyPairGenerator.getInstance("RSA", "BC");
			SecureRandom secureRandomGeneratorCN = SecureRandom.getInstance("SHA1PRNG");
			byte seedCN[] = secureRandomGeneratorCN.generateSeed(1024);
			SecureRandom secureRandomCN = SecureRandom.getInstance("SHA1PRNG");
			secureRandomCN.setSeed(seedCN);
			keyPairGeneratorCN.initialize(4096, secureRandomCN);
 		}

		progressBar.setValue(40);
		progressBar.paint(progressBar.getGraphics());

		KeyPair pair = keyPairGenerator.generateKeyPair();
		KeyPair pairCN;
		X509Certificate certCN = null;
		if (root){
			pairCN = keyPairGeneratorCN.generateKeyPair();
	      	// In root mode the issuer name comes from rootCert fields; in the other branch it is
	      	// read from the loaded certificate.
	      	setStringX500Issuer();
		}
		else{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			// Slot 8 holds the password for both the file and the key entry. Only the first alias
			// is read. The file is closed also when loading fails, e.g. on a wrong password.
			try (InputStream readStream = new FileInputStream(path)) {
				ks.load(readStream, (char[])rootCert.get(8));
			}
			// An empty keystore makes nextElement throw, and run then passes that exception to
			// errorHandling.
			Enumeration<String> namen = ks.aliases();
			String name = namen.nextElement();
			certCN = (X509Certificate) ks.getCertificate(name);
			// The issuer name is taken from the loaded certificate's issuer field, read from its
			// encoding so that the parts keep their order.
			X500Issuer=X500Name.getInstance(certCN.getIssuerX500Principal().getEncoded()).toString();
			PublicKey publicKey = certCN.getPublicKey();
			// The key entry is read with the same password as the file.
			PrivateKey privateKey = (PrivateKey) ks.getKey(name, (char[])rootCert.get(8));
			pairCN = new KeyPair(publicKey, privateKey);
		}

        setStringX500Subject();

		progressBar.setValue(50);
		progressBar.paint(progressBar.getGraphics());

      	X509Certificate[] certi = generateCertificate(pair, pairCN);
      	X509Certificate cert = certi[0];
      	// After this step certi is [user, issuer] in both modes, and it serves as the key entry's
      	// chain and as the .p7b content.
      	if (root){
          	certCN = certi[1];
      	}
      	else{
      		certi[1] = certCN;
      	}

		progressBar.setValue(80);
		progressBar.paint(progressBar.getGraphics());

      	KeyStore store = KeyStore.getInstance("PKCS12");
    	store.load(null, null);
    	String userName = (String) userCert.get(0);

    	// All three calls use the user's common name as the alias, so each one replaces the
    	// previous. The entry left is the private key with the two-certificate chain, guarded by
    	// the user password from index 8.
    	store.setCertificateEntry(userName, cert);
    	store.setCertificateEntry(userName, certCN);
    	store.setKeyEntry(userName, pair.getPrivate(), (char[]) userCert.get(8), certi);

    	// For example, basePath "/opt/tools/" and name "Test" give
    	// "/opt/tools/TestPrivateKey.p12". The file is stored with the user password as well.
    	outputName = basePath+userName+"PrivateKey.p12";
    	fOut = new FileOutputStream(outputName);
    	store.store(fOut, (char[]) userCert.get(8));
    	fOut.close();
    	// Removes the entry only from the in-memory store; the file already written keeps it.
    	store.deleteEntry((String) userCert.get(0));
        // The issuer key and certificate are written under the root common name with the root
        // password. This also happens in loaded-issuer mode, where the key came from path.
        if (storingRoot){
			KeyStore storeRoot= KeyStore.getInstance("PKCS12");
	    	storeRoot.load(null, null);
    		storeRoot.setCertificateEntry((String) rootCert.get(0), certCN);
    		storeRoot.setKeyEntry((String) rootCert.get(0), pairCN.getPrivate(), (char[]) rootCert.get(8), new X509Certificate[]{certCN});
    		outputNameRoot = basePath+rootCert.get(0)+"RootPrivateKey.p12";
    		fOutRoot = new FileOutputStream(outputNameRoot);
			storeRoot.store(fOutRoot, (char[]) rootCert.get(8));
	    	fOutRoot.close();
    		storeRoot.deleteEntry((String) rootCert.get(0));
        }

		progressBar.setValue(90);
		progressBar.paint(progressBar.getGraphics());

		// The .p7b is a CMS SignedData with no signers that holds the issuer certificate first and
		// then the user certificate.
		outputNamePublic = basePath+userCert.get(0)+"PublicKey.p7b";
		fOutPublic = new FileOutputStream(outputNamePublic);
		ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();
		certList.add(certi[1]);
		certList.add(certi[0]);
		// Passing false to generate leaves the content out, so only the certificates are encoded
		// and the "Absent" bytes are not stored.
		CMSTypedData msg = new CMSProcessableByteArray("Absent".getBytes());
		Store certStores = new JcaCertStore(certList);
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addCertificates(certStores);
		CMSSignedData sigData = gen.generate(msg, false);
		fOutPublic.write(sigData.getEncoded());
		fOutPublic.close();

		progressBar.setValue(100);
		progressBar.paint(progressBar.getGraphics());
		}

    /**
     * Any Exception from the build goes to errorHandling, so no checked or runtime exception
     * leaves the thread.
     */
    @Override
	public void run() {
			try {
				buildPk12();
			} catch (Exception e) {
				errorHandling(e);
			}
	  }

    /**
     * Overwrites Error.log in basePath with the exception's toString. It then removes each output
     * file whose name was set and which exists, closing its stream first. As a result, a failure
     * while writing the .p7b also deletes the .p12 files already finished.
     */
    private void errorHandling(Exception e){
		String errorpath = basePath + "Error.log";
		try {
			FileOutputStream fOutError = new FileOutputStream(errorpath);
			fOutError.write(e.toString().getBytes());
			fOutError.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

    	if (!outputName.isEmpty()){
	    	File filePrivate = new File(outputName);
	    	if (filePrivate.exists()){
	    		try {
					// Closing a FileOutputStream that is already closed has no effect, so
					// completed files reach the delete step unchanged.
					fOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    		filePrivate.delete();
	    	}
    	}
    	if (!outputNamePublic.isEmpty()){
	    	File filePublic = new File(outputNamePublic);
	    	if (filePublic.exists()){
	    		try {
					fOutPublic.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    		filePublic.delete();
	    	}
    	}
    	if (!outputNameRoot.isEmpty()){
	    	File fileRoot = new File(outputNameRoot);
	    	if (fileRoot.exists()){
	    		try {
					fOutRoot.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    		fileRoot.delete();
	    	}
    	}
    }
}
