// Stand-in for the phone-home client library's sequence serializer: writes statements through an RDF writer.
package com.vmware.ph.client.api.commondataformat.serialization;

import org.openrdf.model.Literal;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.SimpleValueFactory;
import org.openrdf.rio.RDFWriter;

public class CdfSequenceSerializer {
   private static final String NS = "urn:cdf:";
   private final ValueFactory factory = SimpleValueFactory.getInstance();
   private final RDFWriter writer;

   public CdfSequenceSerializer(RDFWriter writer) {
      this.writer = writer;
   }

   void start() {
      writer.startRDF();
      writer.handleNamespace("cdf", NS);
   }

   /**
    * Subject and predicate are IRIs under the cdf namespace; a null value writes nothing.
    */
   void write(String subject, String predicate, Object value) {
      if (value != null) {
         writer.handleStatement(factory.createStatement(factory.createIRI(NS + subject),
                 factory.createIRI(NS + predicate), literal(value)));
      }
   }

   void end() {
      writer.endRDF();
   }

   // typed literals: xsd:int, xsd:double, xsd:long, xsd:boolean, else xsd:string
   private Literal literal(Object value) {
      if (value instanceof Integer) {
         return factory.createLiteral((int) value);
      } else if (value instanceof Double) {
         return factory.createLiteral((double) value);
      } else if (value instanceof Long) {
         return factory.createLiteral((long) value);
      } else if (value instanceof Boolean) {
         return factory.createLiteral((boolean) value);
      }
      return factory.createLiteral(value.toString());
   }
}
