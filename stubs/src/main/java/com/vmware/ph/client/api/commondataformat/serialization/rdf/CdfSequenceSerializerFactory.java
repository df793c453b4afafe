// Stand-in for the phone-home client library's RDF serializer factory: Turtle onto a stream.
package com.vmware.ph.client.api.commondataformat.serialization.rdf;

import com.vmware.ph.client.api.commondataformat.serialization.CdfSequenceSerializer;

import java.io.OutputStream;

import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;

public class CdfSequenceSerializerFactory {
   public static CdfSequenceSerializer createSerializer(OutputStream out) {
      return new CdfSequenceSerializer(Rio.createWriter(RDFFormat.TURTLE, out));
   }
}
