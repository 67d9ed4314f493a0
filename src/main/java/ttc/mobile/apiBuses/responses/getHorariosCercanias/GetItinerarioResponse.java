/*
 * Gson envelope for a single GetItinerario. The entity payload sits beside an int status, a
 * Metadata object and several untyped fields. Callers read the itinerary through getEntity and can
 * check getStatus first. All fields are private, and Gson fills them by reflection without the
 * setters.
 */
package ttc.mobile.apiBuses.responses.getHorariosCercanias;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ttc.mobile.apiBuses.responses.Metadata;

public class GetItinerarioResponse implements Serializable {

    /**
     * Fields typed Object receive whatever Gson builds from the JSON value: maps for objects,
     * lists for arrays, Double for numbers, String or Boolean otherwise.
     */
    @SerializedName("annotations")
    private Object annotations;
    /**
     * Null when the response carries no "entity" key, so getEntity callers must handle null.
     */
    @SerializedName("entity")
    private GetItinerario entity;
    @SerializedName("genericType")
    private Object genericType;
    @SerializedName("messageBodyWriterInterceptors")
    private Object messageBodyWriterInterceptors;
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("postProcessInterceptors")
    private Object postProcessInterceptors;
    @SerializedName("resourceClass")
    private Object resourceClass;
    @SerializedName("resourceMethod")
    private Object resourceMethod;
    /**
     * Primitive int, so a missing "status" key reads as 0 rather than null.
     */
    @SerializedName("status")
    private int status;

    /**
     * Returns the stored reference directly; changes to the returned itinerary show through this
     * response.
     */
    public GetItinerario getEntity() {
        return entity;
    }

    public void setEntity(GetItinerario entity) {
        this.entity = entity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public Object getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Object annotations) {
        this.annotations = annotations;
    }

    public Object getGenericType() {
        return genericType;
    }

    public void setGenericType(Object genericType) {
        this.genericType = genericType;
    }

    public Object getPostProcessInterceptors() {
        return postProcessInterceptors;
    }

    public void setPostProcessInterceptors(Object postProcessInterceptors) {
        this.postProcessInterceptors = postProcessInterceptors;
    }

    public Object getMessageBodyWriterInterceptors() {
        return messageBodyWriterInterceptors;
    }

    public void setMessageBodyWriterInterceptors(Object messageBodyWriterInterceptors) {
        this.messageBodyWriterInterceptors = messageBodyWriterInterceptors;
    }

    public Object getResourceMethod() {
        return resourceMethod;
    }

    public void setResourceMethod(Object resourceMethod) {
        this.resourceMethod = resourceMethod;
    }

    public Object getResourceClass() {
        return resourceClass;
    }

    public void setResourceClass(Object resourceClass) {
        this.resourceClass = resourceClass;
    }

}
