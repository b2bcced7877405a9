/*
 * Converts between the signing domain objects and their XML message classes, using one Nano XML
 * reader and writer per client. createSignatureInquiryRequestXML builds the inquiry, and
 * getSignatureInquiries turns the XML answer into SignatureRequest objects. For each request,
 * createSignatureResponse seeds a SignatureResponse, and createSignaturePostRequestXML wraps it in
 * a post request. getSignaturePostResponse reads the reply to that post. Error handling differs:
 * some methods print and return null or an empty list, others let Nano exceptions propagate.
 */
package nl.fenrilix.mpki.service.adss.xml;

import com.leansoft.nano.IReader;
import com.leansoft.nano.IWriter;
import com.leansoft.nano.NanoFactory;
import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.ReaderException;
import com.leansoft.nano.exception.WriterException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.fenrilix.mpki.service.adss.SignaturePostResponse;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.service.adss.SignatureResponse;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureDataRequest;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureDataResponse;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureInquiryRequest;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureInquiryResponse;
import nl.fenrilix.mpki.service.adss.xml.signaturepost.SignaturePostRequest;
import nl.fenrilix.mpki.service.adss.xml.signaturepost.SignatureResponses;

public class ADSSServiceClient {

    /**
     * Created once with the client and shared by every read and write call it makes.
     */
    private final IReader xmlReader = NanoFactory.getXMLReader();
    private final IWriter xmlWriter = NanoFactory.getXMLWriter();

    /**
     * On a mapping or writing failure the stack trace is printed and null is returned instead of
     * XML, so callers must check for null.
     */
    public String createSignatureInquiryRequestXML(String username) {
        try {
            return xmlWriter.write(new SignatureInquiryRequest(username));
        } catch (MappingException | WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same failure handling as the inquiry request: null on a mapping or writing error.
     */
    public String createSignatureDataRequestXML(String serverTransactionId, String certificate) {
        try {
            return xmlWriter.write(new SignatureDataRequest(serverTransactionId, certificate));
        } catch (MappingException | WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mapping and reader errors give an empty list, which looks the same as an inquiry with no
     * requests. Two kinds of error are not caught and reach the caller: the
     * IllegalArgumentException that translate throws when the response lacks a request list, and
     * any exception from parsing a profile ID.
     */
    public List<SignatureRequest> getSignatureInquiries(String xml) {
        try {
            SignatureInquiryResponse response = xmlReader.read(SignatureInquiryResponse.class, xml);
            return translate(response);
        } catch (MappingException | ReaderException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Unlike the two create methods above, this one throws writing errors to the caller. Exactly
     * one response is wrapped per post request.
     */
    public String createSignaturePostRequestXML(SignatureResponse signatureResponse) throws MappingException, WriterException {
        SignatureResponses signatureResponses = new SignatureResponses();
        signatureResponses.getResponses().add(translate(signatureResponse));
        SignaturePostRequest signaturePostRequest = new SignaturePostRequest();
        signaturePostRequest.setSignatureResponses(signatureResponses);
        return xmlWriter.write(signaturePostRequest);
    }

    /**
     * Copies the eight fields both classes share for identifying the job. Status code, message,
     * detail, signature and signing certificate stay null.
     */
    public SignatureResponse createSignatureResponse(SignatureRequest request) {
        SignatureResponse response = new SignatureResponse();
        response.setMobileUserISDN(request.getMobileUserISDN());
        response.setMobileUserIdentifier(request.getMobileUserIdentifier());
        response.setApplicationTransactionID(request.getApplicationTransactionID());
        response.setApplicationID(request.getApplicationID());
        response.setServerTransactionID(request.getServerTransactionID());
        response.setSignatureFormat(request.getSignatureFormat());
        response.setProfileID(request.getProfileID());
        response.setValidityDate(request.getValidityDate());
        return response;
    }

    /**
     * The XML class shares its simple name with the domain SignaturePostResponse, so it is written
     * fully qualified here and in translate.
     */
    public SignaturePostResponse getSignaturePostResponse(InputStream inputStream) throws MappingException, ReaderException {
        nl.fenrilix.mpki.service.adss.xml.signaturepost.SignaturePostResponse signaturePostResponse = xmlReader.read(nl.fenrilix.mpki.service.adss.xml.signaturepost.SignaturePostResponse.class, inputStream);
        return translate(signaturePostResponse);
    }

    /**
     * Status and detail are the only values the domain reply receives from the parsed message.
     */
    private SignaturePostResponse translate(nl.fenrilix.mpki.service.adss.xml.signaturepost.SignaturePostResponse signaturePostResponse) {
        SignaturePostResponse response = new SignaturePostResponse();
        response.setStatus(signaturePostResponse.getSt());
        response.setStatusDetail(signaturePostResponse.getSd());
        return response;
    }

    /**
     * Unlike the other readers, returns the XML-bound object itself without translating it to a
     * domain class, and lets Nano errors propagate.
     */
    public SignatureDataResponse getSignatureDataResponse(InputStream inputStream) throws MappingException, ReaderException {
        return xmlReader.read(SignatureDataResponse.class, inputStream);
    }

    /**
     * Copies all thirteen SignatureResponse fields onto the XML object's short-named setters; a
     * field added to SignatureResponse reaches the posted XML only if a line is added here.
     */
    private nl.fenrilix.mpki.service.adss.xml.signaturepost.SignatureResponse translate(SignatureResponse signatureResponse) {
        nl.fenrilix.mpki.service.adss.xml.signaturepost.SignatureResponse response = new nl.fenrilix.mpki.service.adss.xml.signaturepost.SignatureResponse();
        response.setMuid(signatureResponse.getMobileUserIdentifier());
        response.setMui(signatureResponse.getMobileUserISDN());
        response.setAtid(signatureResponse.getApplicationTransactionID());
        response.setApid(signatureResponse.getApplicationID());
        response.setMtid(signatureResponse.getServerTransactionID());
        response.setSf(signatureResponse.getSignatureFormat());
        response.setPid(signatureResponse.getProfileID());
        response.setSc(signatureResponse.getStatusCode());
        response.setSm(signatureResponse.getStatusMessage());
        response.setSd(signatureResponse.getStatusDetail());
        response.setS(signatureResponse.getSignature());
        response.setVd(signatureResponse.getValidityDate());
        response.setCer(signatureResponse.getSigningCertificate());
        return response;
    }

    /**
     * A parsed response without a request list is treated as an error, with the response's status
     * message as its message. A list that is present but empty yields an empty result.
     */
    private List<SignatureRequest> translate(SignatureInquiryResponse signatureInquiryResponse) {
        if (signatureInquiryResponse.getSignatureRequests() == null) {
            throw new IllegalArgumentException(signatureInquiryResponse.getStatusMessage());
        }
        List<SignatureRequest> requests = new ArrayList<>();
        for (nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureRequest signatureRequest : signatureInquiryResponse.getSignatureRequests().getRequests()) {
            // originUri and signed are not set here, so each result has a null origin and signed
            // false.
            SignatureRequest request = new SignatureRequest();
            request.setMobileUserISDN(signatureRequest.getMui());
            request.setMobileUserIdentifier(signatureRequest.getMuid());
            request.setApplicationTransactionID(signatureRequest.getAtid());
            request.setApplicationID(signatureRequest.getApid());
            // setProfileID also parses the ID's "?" parameters, so a null ID or a parameter
            // without "=" throws here and stops the whole translation.
            request.setProfileID(signatureRequest.getPid());
            request.setSignDataMimetype(signatureRequest.getD2SMT());
            request.setSignData(signatureRequest.getD2S());
            request.setDisplayData(signatureRequest.getD2D());
            request.setServerSignature(signatureRequest.getSfs());
            request.setDocumentLink(signatureRequest.getLink());
            request.setCertificateType(signatureRequest.getSct());
            request.setAuthorityKeyIdentifier(signatureRequest.getAki());
            request.setServerTransactionID(signatureRequest.getMtid());
            request.setSignatureFormat(signatureRequest.getSf());
            request.setProfileID(signatureRequest.getPid());
            request.setValidityDate(signatureRequest.getVd());
            requests.add(request);
        }
        return requests;
    }
}
